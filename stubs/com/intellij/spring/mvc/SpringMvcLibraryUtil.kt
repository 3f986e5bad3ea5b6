// Stand-in for the IDE host's Spring MVC and WebFlux library checks.
package com.intellij.spring.mvc

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.project.Project

object SpringMvcLibraryUtil {
  @JvmStatic fun hasSpringMvcLibrary(project: Project) = JavaLibraryUtil.hasLibraryClass(project, "org.springframework.web.servlet.DispatcherServlet")
  @JvmStatic fun hasWebfluxLibrary(project: Project) = JavaLibraryUtil.hasLibraryClass(project, "org.springframework.web.reactive.DispatcherHandler")
}
