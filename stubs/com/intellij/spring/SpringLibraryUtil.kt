// Stand-in for the IDE host's Spring library check.
package com.intellij.spring

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.project.Project

object SpringLibraryUtil {
  @JvmStatic fun hasSpringLibrary(project: Project) = JavaLibraryUtil.hasLibraryClass(project, "org.springframework.context.ApplicationContext")
}
