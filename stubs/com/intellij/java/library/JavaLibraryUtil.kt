// Stand-in for the IDE host's library lookup: a library is on the classpath when its marker class is declared under lib/.
package com.intellij.java.library

import com.intellij.openapi.project.Project
import com.intellij.psi.javaFile

object JavaLibraryUtil {
  /**
   * Only a class declared in a lib/ source counts; a compiled library class on the real classpath
   * is never found here.
   */
  @JvmStatic fun hasLibraryClass(project: Project?, qualifiedName: String) = project?.findClass(qualifiedName)?.javaFile?.root == "lib"
}
