// Stand-in for the IDE host's module: the project's one module.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project

class Module(val project: Project) {
  /**
   * Never disposed here, where the IDE's module becomes disposed when it is removed or the project
   * closes.
   */
  val isDisposed: Boolean get() = false}
