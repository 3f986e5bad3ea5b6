// Stand-in for the IDE host's services.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

annotation class Service(vararg val value: Level) {
  /**
   * Only PROJECT here; the IDE also has an application level.
   */
  enum class Level { PROJECT }
}

inline fun <reified T : Any> Project.service(): T = getService(T::class.java)
