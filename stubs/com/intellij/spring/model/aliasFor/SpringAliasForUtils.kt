// Stand-in for the IDE host's support for Spring's @AliasFor on custom annotations.
package com.intellij.spring.model.aliasFor

import com.intellij.jam.reflect.JamAnnotationMeta
import com.intellij.jam.reflect.JamClassMeta
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.semantic.SemKey

class SpringAliasFor(private val methodName: String) {
  fun getMethodName() = methodName
}

object SpringAliasForUtils {
  private const val ALIAS_FOR = "org.springframework.core.annotation.AliasFor"

  /** The custom annotation's method carrying @AliasFor(annotation = base.class, attribute = attribute). */
  @JvmStatic fun findAliasFor(context: PsiElement?, customAnnotation: String?, baseAnnotation: String, attribute: String): SpringAliasFor? {
    val custom = customAnnotation?.let { context?.project?.findClass(it) } ?: return null
    return custom.methods.firstOrNull { m ->
      val aliasFor = m.getAnnotation(ALIAS_FOR) ?: return@firstOrNull false
      aliasFor.findDeclaredAttributeValue("annotation")?.classValue?.qualifiedName == baseAnnotation &&
      (aliasFor.findDeclaredAttributeValue("attribute")?.stringValue ?: m.name) == attribute
    }?.let { SpringAliasFor(it.name) }
  }

  /** The base annotation on the custom annotation's type, or on an annotation type it carries. */
  @JvmStatic fun findDefiningMetaAnnotation(context: PsiElement?, customAnnotation: String?, baseAnnotation: String) =
    findDefining(context, customAnnotation, baseAnnotation, HashSet())

  private fun findDefining(context: PsiElement?, custom: String?, base: String, seen: MutableSet<String>): PsiAnnotation? {
    val psiClass = custom?.takeIf { seen.add(it) }?.let { context?.project?.findClass(it) } ?: return null
    return psiClass.getAnnotation(base) ?: psiClass.annotations.firstNotNullOfOrNull { findDefining(context, it.qualifiedName, base, seen) }
  }

  @JvmStatic fun getAnnotationMetaProducer(key: SemKey<JamAnnotationMeta>, vararg metas: JamClassMeta<*>): (String) -> JamAnnotationMeta =
    { JamAnnotationMeta(it) }
}
