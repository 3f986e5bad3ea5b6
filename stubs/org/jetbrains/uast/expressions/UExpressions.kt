// Stand-in for the IDE host's UAST string expressions.
package org.jetbrains.uast.expressions

import com.github.javaparser.ast.expr.BinaryExpr
import com.github.javaparser.ast.expr.Expression
import com.github.javaparser.ast.expr.StringLiteralExpr
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.util.PartiallyKnownString
import org.jetbrains.uast.UElement

class UInjectionHost(val psi: PsiAnnotationMemberValue) : UElement(psi)

class UStringConcatenationsFacade private constructor(private val expression: Expression) {
  /** Literal operands are known, all other operands unknown. */
  fun asPartiallyKnownString() = PartiallyKnownString(operands(expression).map { (it as? StringLiteralExpr)?.asString() })

  private fun operands(e: Expression): List<Expression> =
    if (e is BinaryExpr && e.operator == BinaryExpr.Operator.PLUS) operands(e.left) + operands(e.right) else listOf(e)

  companion object {
    @JvmStatic fun createFromUExpression(element: UElement?) = (element as? UInjectionHost)?.let { UStringConcatenationsFacade(it.psi.expr) }
  }
}
