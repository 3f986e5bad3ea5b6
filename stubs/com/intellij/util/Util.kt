// Stand-in for the IDE host's collection utilities.
package com.intellij.util

class SmartList<T>(element: T) : ArrayList<T>(listOf(element))

object ArrayUtilRt {
  @JvmField val EMPTY_STRING_ARRAY = arrayOf<String>()
}
