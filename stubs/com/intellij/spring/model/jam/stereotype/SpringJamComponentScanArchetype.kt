// Stand-in for the IDE host's component scan element: an annotated class that brings beans into the Spring model.
package com.intellij.spring.model.jam.stereotype

import com.intellij.jam.reflect.JamAnnotationMeta
import com.intellij.jam.reflect.JamAttributeMeta
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.javaFile
import com.intellij.spring.model.CommonSpringBean

abstract class SpringJamComponentScanArchetype(private val psiRef: PsiElementRef<*>) {
  fun getPsiElement() = psiRef.psiElement as PsiClass

  abstract fun getAnnotationMeta(): JamAnnotationMeta

  protected abstract fun getScannedBeans(module: Module, includeTests: Boolean): Set<CommonSpringBean>

  /** The beans the Spring model takes in through this element. */
  fun getScannedElements(module: Module) = getScannedBeans(module, false)

  /** The annotation's value and basePackages, else the annotated class's package. */
  fun getBasePackages(): Set<String> = listOf("value", "basePackages")
    .flatMap { getAnnotationMeta().getAttribute(getPsiElement(), JamAttributeMeta.collectionString(it)) }
    .mapNotNull { it.stringValue }.toSet().ifEmpty { setOf(getPsiElement().javaFile.packageName) }
}
