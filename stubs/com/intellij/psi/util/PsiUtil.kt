// Stand-in for the IDE host's PSI utilities: tree walking, cached values, modification tracking, partially known strings.
package com.intellij.psi.util

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.filesWith
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import java.nio.file.Files

object PsiTreeUtil {
  @JvmStatic fun <T : PsiElement> getParentOfType(element: PsiElement?, type: Class<T>, strict: Boolean): T? =
    generateSequence(if (strict) element?.parent else element) { it.parent }.firstOrNull(type::isInstance)?.let(type::cast)
}

/** A string of which some parts are known (non-null) and others are not (null). */
class PartiallyKnownString(val parts: List<String?>) {
  val valueIfKnown: String? get() = if (null in parts) null else parts.joinToString("")
  override fun toString() = parts.joinToString("") { it ?: "{?}" }
}

fun interface CachedValueProvider<T> {
  fun compute(): Result<T>?

  class Result<T>(val value: T, val dependencies: Array<out Any>) {
    companion object {
      @JvmStatic fun <T> create(value: T, vararg dependencies: Any) = Result(value, dependencies)
    }
  }
}

/** Keeps one value per holder and provider until the modification count of one of its dependencies changes. */
class CachedValuesManager {
  private class Entry(val result: CachedValueProvider.Result<*>, val stamps: List<Long>)
  private val cache = HashMap<Pair<Any, Class<*>>, Entry>()

  fun <T> getCachedValue(holder: Any, provider: CachedValueProvider<T>): T? = synchronized(cache) {
    val key = holder to provider.javaClass
    val entry = cache[key]?.takeIf { it.stamps == stamps(it.result) }
                ?: provider.compute()!!.let { Entry(it, stamps(it)) }.also { cache[key] = it }
    entry.result.value as T?
  }

  private fun stamps(result: CachedValueProvider.Result<*>) = result.dependencies.map { (it as ModificationTracker).getModificationCount() }

  companion object {
    @JvmStatic fun getManager(project: Project) = project.getService(CachedValuesManager::class.java)
  }
}

class PsiModificationTracker(private val project: Project) {
  /** Changes whenever the content of a project file of one of the accepted languages changes. */
  fun forLanguages(condition: (Language) -> Boolean) = ModificationTracker {
    // The count is a hash of file paths and contents, so it can repeat or go down, unlike the
    // IDE's ever-rising count.
    project.basePath.filesWith(*LANGUAGES.filterValues(condition).keys.toTypedArray())
      .fold(17L) { hash, file -> hash * 31 + file.hashCode() * 7 + Files.readAllBytes(file).contentHashCode() }
  }

  companion object {
    private val LANGUAGES = mapOf("properties" to Language("Properties"), "yml" to Language("yaml"), "yaml" to Language("yaml"), "java" to Language("JAVA"))
    @JvmStatic fun getInstance(project: Project) = project.getService(PsiModificationTracker::class.java)
  }
}
