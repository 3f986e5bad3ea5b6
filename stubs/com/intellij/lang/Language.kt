// Stand-in for the IDE host's language API.
package com.intellij.lang

/**
 * Each call makes a separate instance even for a repeated id, where the IDE keeps one registered
 * language per id.
 */
class Language(val id: String)
