// Stand-in for the IDE host's Spring MVC API versioning extension point.
package com.intellij.spring.mvc.apiversioning

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.mvc.apiversioning.model.SpringApiVersioningConfiguration

interface SpringWebApiVersioningSupport {
  fun getConfiguration(module: Module): SpringApiVersioningConfiguration?
  fun getConfigurationLocations(module: Module): List<SmartPsiElementPointer<PsiElement>>
  fun addBasicConfiguration(module: Module): Boolean
}
