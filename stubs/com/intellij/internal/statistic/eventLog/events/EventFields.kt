// Stand-in for the IDE host's statistics event fields.
package com.intellij.internal.statistic.eventLog.events

class EventField<T>(val name: String, val data: (T) -> Any?)

object EventFields {
  /** Logs the class's name. */
  @JvmStatic fun Class(name: String) = EventField<Class<*>?>(name) { it?.name }
  @JvmField val ActionPlace = EventField<String?>("place") { it }
}
