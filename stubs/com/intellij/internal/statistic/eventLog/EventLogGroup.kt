// Stand-in for the IDE host's usage statistics: logged events are kept in order in memory.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.openapi.project.Project
import java.util.Collections

data class LoggedEvent(val groupId: String, val groupVersion: Int, val eventId: String, val data: Map<String, Any?>)

object EventLog {
  val events: MutableList<LoggedEvent> = Collections.synchronizedList(mutableListOf())
}

class EventLogGroup(val id: String, val version: Int) {
  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>) = EventId2(this, eventId, field1, field2)
}

class EventId2<T1, T2>(private val group: EventLogGroup, private val eventId: String,
                       private val field1: EventField<T1>, private val field2: EventField<T2>) {
  /**
   * The project is ignored and the event is only appended to EventLog.events, not sent to the IDE
   * host's statistics log.
   */
  fun log(project: Project?, value1: T1, value2: T2) {
    EventLog.events += LoggedEvent(group.id, group.version, eventId, mapOf(field1.name to field1.data(value1), field2.name to field2.data(value2)))
  }
}
