// Stand-in for the IDE host's JAM metadata: annotation attributes read from the annotation an element carries.
package com.intellij.jam.reflect

import com.intellij.jam.JamBooleanAttributeElement
import com.intellij.jam.JamClassAttributeElement
import com.intellij.jam.JamConverter
import com.intellij.jam.JamService
import com.intellij.jam.JamStringAttributeElement
import com.intellij.patterns.PsiClassPattern
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiModifierListOwner
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemRegistrar
import java.util.function.Function

abstract class JamAttributeMeta<T>(val attributeName: String) {
  abstract fun getJam(annotation: PsiElementRef<PsiAnnotation>): T

  protected fun values(annotation: PsiElementRef<PsiAnnotation>) =
    annotation.psiElement?.findDeclaredAttributeValue(attributeName)?.initializers.orEmpty()

  companion object {
    @JvmStatic fun singleString(name: String) = JamStringAttributeMeta.Single<String>(name, null)
    @JvmStatic fun <T> singleString(name: String, converter: JamConverter<T>) = JamStringAttributeMeta.Single(name, converter)
    @JvmStatic fun collectionString(name: String) = JamStringAttributeMeta.Collection<String>(name)
    @JvmStatic fun singleBoolean(name: String, defaultValue: Boolean) = JamBooleanAttributeMeta(name, defaultValue)
    @JvmStatic fun classCollection(name: String) = JamClassAttributeMeta.Collection(name)
  }
}

abstract class JamStringAttributeMeta<T>(name: String) : JamAttributeMeta<T>(name) {
  class Single<T>(name: String, private val converter: JamConverter<T>?) : JamStringAttributeMeta<JamStringAttributeElement<T>>(name) {
    override fun getJam(annotation: PsiElementRef<PsiAnnotation>) =
      JamStringAttributeElement(annotation.psiElement?.findDeclaredAttributeValue(attributeName), converter)
  }

  class Collection<T>(name: String) : JamStringAttributeMeta<List<@JvmSuppressWildcards JamStringAttributeElement<T>>>(name) {
    override fun getJam(annotation: PsiElementRef<PsiAnnotation>) = values(annotation).map { JamStringAttributeElement<T>(it, null) }
  }
}

class JamBooleanAttributeMeta(name: String, private val defaultValue: Boolean) : JamAttributeMeta<JamBooleanAttributeElement>(name) {
  override fun getJam(annotation: PsiElementRef<PsiAnnotation>) =
    JamBooleanAttributeElement(annotation.psiElement?.findDeclaredAttributeValue(attributeName), defaultValue)
}

interface JamClassAttributeMeta {
  class Collection(name: String) : JamAttributeMeta<List<@JvmSuppressWildcards JamClassAttributeElement>>(name) {
    override fun getJam(annotation: PsiElementRef<PsiAnnotation>) = values(annotation).map { JamClassAttributeElement(it) }
  }
}

class JamAnnotationArchetype {
  val attributes = mutableListOf<JamAttributeMeta<*>>()
  fun addAttribute(attribute: JamAttributeMeta<*>) = apply { attributes += attribute }
}

class JamAnnotationMeta(val annotationName: String) {
  fun <T> getAttribute(owner: PsiModifierListOwner, attribute: JamAttributeMeta<T>): T =
    attribute.getJam(PsiElementRef { owner.getAnnotation(annotationName) })
}

interface JamMemberMeta<Psi, Jam>

/** Elements of classes, made by the factory for the classes that a registered pattern accepts. */
class JamClassMeta<T>(private val jamKey: SemKey<T>, private val factory: Function<PsiClass, T>) : JamMemberMeta<PsiClass, T> {
  fun register(registrar: SemRegistrar, pattern: PsiClassPattern) = registrar.registerSemProvider(jamKey, pattern) { listOf(factory.apply(it)) }
  fun getJamElement(psiClass: PsiClass): T? = JamService.getJamService(psiClass.project).getJamElement(jamKey, psiClass)
}
