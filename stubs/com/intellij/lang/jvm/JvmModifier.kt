// Stand-in for the IDE host's JVM modifier API.
package com.intellij.lang.jvm

/**
 * Only ABSTRACT here; the IDE's enum has every JVM modifier.
 */
enum class JvmModifier { ABSTRACT }
