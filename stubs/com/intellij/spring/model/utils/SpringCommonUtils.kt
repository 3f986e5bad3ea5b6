// Stand-in for the IDE host's Spring utilities.
package com.intellij.spring.model.utils

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.Module

object SpringCommonUtils {
  @JvmStatic fun findLibraryClass(module: Module?, qualifiedName: String) =
    module?.project?.takeIf { JavaLibraryUtil.hasLibraryClass(it, qualifiedName) }?.findClass(qualifiedName)
}
