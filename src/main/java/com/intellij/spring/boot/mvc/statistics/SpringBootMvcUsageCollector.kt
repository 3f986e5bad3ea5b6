/*
 * Records a usage counter event each time navigation happens from Spring Boot MVC code, tagged
 * with the navigator's class and the UI place.
 */
package com.intellij.spring.boot.mvc.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object SpringBootMvcUsageCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("spring.boot.mvc.usages", 3)
  private val navigated = GROUP.registerEvent("navigated", EventFields.Class("navigator"), EventFields.ActionPlace)

  override fun getGroup(): EventLogGroup = GROUP

  /**
   * Lets Java callers call this as a static method without going through INSTANCE.
   */
  @JvmStatic
  fun logNavigation(project: Project, navigator: Class<*>?, place: String) {
    navigated.log(project, navigator, place)
  }
}
