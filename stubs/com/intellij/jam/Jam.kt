// Stand-in for the IDE host's JAM API: annotation-backed model elements found through the Sem providers.
package com.intellij.jam

import com.intellij.jam.reflect.JamAnnotationMeta
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemService

class JamService(private val project: Project) {
  fun <T> getJamElement(key: SemKey<T>, psi: PsiElement): T? = SemService.getSemService(project).getSemElements(key, psi).firstOrNull()

  /** The element of that key of each class in the scope that carries the annotation. */
  fun <T> getJamClassElements(key: SemKey<T>, annotation: String, scope: GlobalSearchScope): List<T> =
    project.classes.values.filter { scope.contains(it) && it.hasAnnotation(annotation) }.mapNotNull { getJamElement(key, it) }

  companion object {
    @JvmField val JAM_ELEMENT_KEY = SemKey<Any>("JamElement")
    @JvmField val ANNO_META_KEY = SemKey<JamAnnotationMeta>("JamAnnotationMeta")
    private val MEMBER_META_KEY = SemKey<Any>("JamMemberMeta")

    @JvmStatic fun <M> getMetaKey(key: SemKey<*>): SemKey<M> = MEMBER_META_KEY.subKey("$key meta")
    @JvmStatic fun getJamService(project: Project) = project.getService(JamService::class.java)
  }
}

abstract class JamConverter<T> {
  abstract fun fromString(s: String?, context: JamStringAttributeElement<T>): T?
}

class JamStringAttributeElement<T>(val psiElement: PsiAnnotationMemberValue?, private val converter: JamConverter<T>?) {
  val stringValue: String? get() = psiElement?.stringValue

  val value: T? get() = if (converter == null) stringValue as T? else converter.fromString(stringValue, this)
}

class JamBooleanAttributeElement(val psiElement: PsiAnnotationMemberValue?, private val defaultValue: Boolean) {
  val value: Boolean get() = psiElement?.booleanValue ?: defaultValue
}

class JamClassAttributeElement(val psiElement: PsiAnnotationMemberValue) {
  /**
   * Only a class declared in the project's sources or lib/ resolves here; a JDK class literal
   * gives null, unlike the IDE host.
   */
  val value: PsiClass? get() = psiElement.classValue
}
