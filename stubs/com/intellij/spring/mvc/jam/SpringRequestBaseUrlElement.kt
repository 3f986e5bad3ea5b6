// Stand-in for the IDE host's Spring MVC element of a class that declares a base url.
package com.intellij.spring.mvc.jam

import com.intellij.jam.JamService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.semantic.SemKey
import com.intellij.spring.model.CommonSpringBean

abstract class SpringRequestBaseUrlElement(annotationName: String, private val psiRef: PsiElementRef<*>) : CommonSpringBean {
  fun getPsiElement() = psiRef.psiElement as PsiClass
  override fun getBeanClass() = getPsiElement()

  /** A class marked with Spring's @Primary. */
  open fun isPrimary() = getPsiElement().hasAnnotation("org.springframework.context.annotation.Primary")

  abstract fun getUrl(): PartiallyKnownString?

  companion object {
    val JAM_ELEMENT_KEY: SemKey<SpringRequestBaseUrlElement> = JamService.JAM_ELEMENT_KEY.subKey("SpringRequestBaseUrlElement")
  }
}
