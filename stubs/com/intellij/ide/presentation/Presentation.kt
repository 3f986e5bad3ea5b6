// Stand-in for the IDE host's presentation annotation.
package com.intellij.ide.presentation

/**
 * Only typeName here, and it has no default; the IDE's annotation also has icon and provider
 * attributes.
 */
annotation class Presentation(val typeName: String)
