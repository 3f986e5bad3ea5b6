// Stand-in for the IDE host's string utilities.
package com.intellij.openapi.util.text

object StringUtil {
  /**
   * Kotlin's blank test counts Unicode whitespace, where the IDE trims only characters up to a
   * space.
   */
  @JvmStatic fun isEmptyOrSpaces(s: String?) = s.isNullOrBlank()
}
