// Stand-in for the IDE host's search scopes: a set of source roots ("main", "test", "lib").
package com.intellij.psi.search

import com.intellij.psi.PsiElement
import com.intellij.psi.javaFile

class GlobalSearchScope(private val roots: Set<String>) {
  fun contains(element: PsiElement) = element.javaFile.root in roots

  companion object {
    fun allScope() = GlobalSearchScope(setOf("main", "test", "lib"))
  }
}
