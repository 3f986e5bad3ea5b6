// Stand-in for the IDE host's semantic element API: providers registered by the plug-in's Sem contributors.
package com.intellij.semantic

import com.intellij.host.Plugin
import com.intellij.openapi.project.Project
import com.intellij.patterns.PsiClassPattern
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

class SemKey<T>(private val debugName: String, private vararg val supers: SemKey<*>) {
  fun <K> subKey(debugName: String): SemKey<K> = SemKey(debugName, this)
  fun isKindOf(other: SemKey<*>): Boolean = this === other || supers.any { it.isKindOf(other) }
  override fun toString() = debugName
}

abstract class SemContributor {
  open fun isAvailable(project: Project) = true
  abstract fun registerSemProviders(registrar: SemRegistrar, project: Project)
}

class SemRegistrar {
  internal class Provider(val key: SemKey<*>, val pattern: PsiClassPattern, val produce: (PsiClass) -> Collection<*>)
  internal val providers = mutableListOf<Provider>()

  fun <T> registerSemProvider(key: SemKey<T>, pattern: PsiClassPattern, provider: (PsiClass) -> Collection<T>) {
    providers += Provider(key, pattern, provider)
  }
}

/**
 * Elements are produced anew on every lookup, not cached per element as in the IDE.
 */
class SemService(private val project: Project) {
  /** Registered on first use by each Sem contributor of plugin.xml that is available in the project. */
  private val providers by lazy {
    SemRegistrar().also { registrar ->
      Plugin.extensions<SemContributor>(Plugin.SEM_CONTRIBUTOR).filter { it.isAvailable(project) }
        .forEach { it.registerSemProviders(registrar, project) }
    }.providers
  }

  /** The elements of that key or a kind of it, from every provider whose pattern accepts the element, in registration order. */
  fun <T> getSemElements(key: SemKey<T>, psi: PsiElement): List<T> =
    providers.filter { it.key.isKindOf(key) && it.pattern.accepts(psi) }.flatMap { it.produce(psi as PsiClass) } as List<T>

  companion object {
    @JvmStatic fun getSemService(project: Project) = project.getService(SemService::class.java)
  }
}
