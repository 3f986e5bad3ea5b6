// Stand-in for the IDE host's utility API.
package com.intellij.openapi.util

fun interface ModificationTracker {
  fun getModificationCount(): Long
}

abstract class NullableLazyValue<T> {
  private var computed = false
  private var value: T? = null

  protected abstract fun compute(): T?

  fun getValue(): T? {
    if (!computed) {
      value = compute()
      computed = true
    }
    return value
  }
}
