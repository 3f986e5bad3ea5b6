// Stand-in for the IDE host's UAST: views of annotations and of string literals and their concatenations.
@file:JvmName("UastContextKt")

package org.jetbrains.uast

import com.github.javaparser.ast.expr.BinaryExpr
import com.github.javaparser.ast.expr.StringLiteralExpr
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiElement
import org.jetbrains.uast.expressions.UInjectionHost

open class UElement(val sourcePsi: PsiElement?)

class UAnnotation(psi: PsiAnnotation) : UElement(psi) {
  val qualifiedName: String? = psi.qualifiedName
}

fun PsiElement?.toUElement(): UElement? = when {
  this == null -> null
  this is PsiAnnotation -> UAnnotation(this)
  this is PsiAnnotationMemberValue && (expr is StringLiteralExpr || expr is BinaryExpr && (expr as BinaryExpr).operator == BinaryExpr.Operator.PLUS) -> UInjectionHost(this)
  else -> UElement(this)
}

fun <T : UElement> toUElement(element: PsiElement?, type: Class<T>): T? = element.toUElement()?.takeIf(type::isInstance)?.let(type::cast)

/** The annotation around the element and the name of the attribute it stands in. */
fun getContainingUAnnotationEntry(element: UElement?): Pair<UAnnotation, String?>? {
  var child = element?.sourcePsi ?: return null
  while (child.parent !is PsiAnnotation) child = child.parent ?: return null
  val annotation = child.parent as PsiAnnotation
  return UAnnotation(annotation) to annotation.attributes.entries.firstOrNull { it.value === child }?.key
}
