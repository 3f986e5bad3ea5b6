/*
 * Checks that one navigation is logged as one event in the usage group declared for the plugin.
 */
package com.intellij.spring.boot.mvc

import com.intellij.host.Plugin
import com.intellij.internal.statistic.eventLog.EventLog
import com.intellij.internal.statistic.eventLog.LoggedEvent
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.spring.boot.mvc.statistics.SpringBootMvcUsageCollector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StatisticsTest {
  @Test
  fun `navigation is logged in the group the host gets from plugin xml`() {
    // getGroup()!! fails the test when the collector has no group.
    val group = extension<CounterUsagesCollector>(Plugin.COUNTER_USAGES_COLLECTOR).getGroup()!!
    SpringBootMvcUsageCollector.logNavigation(project(), String::class.java, "EditorGutter")
    // The event carries the navigator's class name and the place string, and it must be the latest
    // one in EventLog.
    assertEquals(LoggedEvent(group.id, group.version, "navigated", mapOf("navigator" to "java.lang.String", "place" to "EditorGutter")), EventLog.events.last())
    // The expected id is spring.boot.mvc.usages and the expected version is 3.
    assertEquals("spring.boot.mvc.usages" to 3, group.id to group.version)
  }
}
