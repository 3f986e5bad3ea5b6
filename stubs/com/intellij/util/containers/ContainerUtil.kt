// Stand-in for the IDE host's container utilities.
package com.intellij.util.containers

object ContainerUtil {
  @JvmStatic fun <T> getFirstItem(items: List<T>?): T? = items?.firstOrNull()
  @JvmStatic fun <T, V : Any> mapNotNull(items: Collection<T>, mapper: (T) -> V?): List<V> = items.mapNotNull(mapper)
  @JvmStatic fun <T> filter(items: Collection<T>, condition: (T) -> Boolean): List<T> = items.filter(condition)
  @JvmStatic fun <T> addIfNotNull(collection: MutableCollection<in T>, element: T?) = collection.addIfNotNull(element)
}

fun <T> MutableCollection<in T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}
