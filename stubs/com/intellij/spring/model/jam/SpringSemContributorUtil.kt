// Stand-in for the IDE host's support for custom annotations that carry a Spring annotation.
package com.intellij.spring.model.jam

import com.intellij.jam.reflect.JamAnnotationMeta
import com.intellij.openapi.module.Module
import com.intellij.patterns.PsiClassPattern
import com.intellij.psi.PsiClass
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemRegistrar
import com.intellij.semantic.SemService
import java.util.function.Consumer
import java.util.function.Function

object SpringSemContributorUtil {
  /** The annotation types that carry the annotation directly or through another annotation. */
  @JvmStatic fun getCustomMetaAnnotations(annotation: String) = Function<Module, Collection<String>> { module ->
    module.project.classes.values.filter { it.isAnnotationType && it.qualifiedName != annotation && isMetaAnnotated(it, annotation) }
      .map { it.qualifiedName }
  }

  private fun isMetaAnnotated(psiClass: PsiClass, annotation: String, seen: MutableSet<String> = HashSet()): Boolean =
    psiClass.annotations.any { a ->
      a.qualifiedName == annotation ||
      seen.add(a.qualifiedName) && psiClass.project.findClass(a.qualifiedName)?.let { isMetaAnnotated(it, annotation, seen) } == true
    }

  /** One element per custom annotation on the class that carries one of the annotations; the stand-in reads them through JAM alone. */
  @JvmStatic fun <T> createFunction(jamKey: SemKey<T>, annotations: Collection<String>, producer: (String, PsiClass) -> T,
                                    stereotypeConsumer: Consumer<Any?>?, metaProducer: ((String) -> JamAnnotationMeta)?,
                                    includeTests: Boolean): (PsiClass) -> Collection<T> = { psiClass ->
    psiClass.annotations.map { it.qualifiedName }.filter { custom ->
      custom !in annotations && psiClass.project.findClass(custom)?.let { c -> annotations.any { isMetaAnnotated(c, it) } } == true
    }.map { producer(it, psiClass) }
  }

  @JvmStatic fun <T> registerMetaComponents(semService: SemService, registrar: SemRegistrar, pattern: PsiClassPattern,
                                            metaKey: SemKey<*>, jamKey: SemKey<T>, function: (PsiClass) -> Collection<T>) =
    registrar.registerSemProvider(jamKey, pattern, function)

  @JvmStatic fun createStereotypeConsumer() = Consumer<Any?> { }
}
