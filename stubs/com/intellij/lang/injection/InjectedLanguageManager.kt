// Stand-in for the IDE host's language injection: a properties fragment is injected into each annotation string literal
// that holds a "key=value" line.
package com.intellij.lang.injection

import com.github.javaparser.ast.expr.StringLiteralExpr
import com.intellij.lang.properties.psi.PropertiesFileImpl
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class InjectedLanguageManager(private val project: Project) {
  /**
   * Found once on first use; later source edits never add or drop fragments here, unlike the IDE.
   */
  val injectedFiles: List<PsiFile> by lazy {
    project.javaFiles.flatMap { it.allClasses }.flatMap { c -> c.annotations + c.methods.flatMap { it.annotations } }
      .flatMap { a -> a.attributes.values.flatMap { it.initializers } }
      .filter { (it.expr as? StringLiteralExpr)?.asString()?.contains('=') == true }
      .map { PropertiesFileImpl(project, null, it) }
  }

  fun isInjectedFragment(file: PsiFile) = (file as? PropertiesFileImpl)?.injectionHost != null
  fun getInjectionHost(file: PsiFile): PsiElement? = (file as? PropertiesFileImpl)?.injectionHost

  companion object {
    @JvmStatic fun getInstance(project: Project) = project.getService(InjectedLanguageManager::class.java)
  }
}
