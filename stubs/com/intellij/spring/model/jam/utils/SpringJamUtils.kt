// Stand-in for the IDE host's Spring JAM utilities.
package com.intellij.spring.model.jam.utils

import com.intellij.openapi.module.Module
import com.intellij.psi.javaFile
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype

object SpringJamUtils {
  @JvmStatic fun getInstance() = this

  /** The beans whose classes are in one of the scan's base packages or below. */
  fun filterComponentScannedStereotypes(module: Module, scan: SpringJamComponentScanArchetype,
                                        beans: List<CommonSpringBean>): Set<CommonSpringBean> {
    val packages = scan.getBasePackages()
    return beans.filterTo(LinkedHashSet()) { bean ->
      val pkg = bean.getBeanClass()?.javaFile?.packageName ?: return@filterTo false
      packages.any { pkg == it || pkg.startsWith("$it.") }
    }
  }
}
