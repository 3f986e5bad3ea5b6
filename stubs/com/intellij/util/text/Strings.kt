// Stand-in for the IDE host's string utilities.
package com.intellij.util.text

/** Null for an empty string, and for a blank one when asked. */
fun String?.nullize(nullizeSpaces: Boolean = false): String? = if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this
