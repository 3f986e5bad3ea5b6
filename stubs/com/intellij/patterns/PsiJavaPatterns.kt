// Stand-in for the IDE host's element patterns; each call returns a new pattern.
package com.intellij.patterns

import com.intellij.psi.PsiClass

class PsiClassPattern(private val conditions: List<(PsiClass) -> Boolean> = emptyList()) {
  private fun with(condition: (PsiClass) -> Boolean) = PsiClassPattern(conditions + condition)

  fun withAnnotation(qualifiedName: String) = with { it.hasAnnotation(qualifiedName) }
  fun nonAnnotationType() = with { !it.isAnnotationType }
  fun withoutModifiers(vararg modifiers: String) = with { c -> modifiers.none { c.hasModifierProperty(it) } }
  fun accepts(o: Any?) = o is PsiClass && conditions.all { it(o) }
}

object PsiJavaPatterns {
  @JvmStatic fun psiClass() = PsiClassPattern()
}
