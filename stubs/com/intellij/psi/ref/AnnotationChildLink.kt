// Stand-in for the IDE host's link from an annotated element to one of its annotations.
package com.intellij.psi.ref

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiModifierListOwner

class AnnotationChildLink(private val annotationQualifiedName: String) {
  fun getAnnotationQualifiedName() = annotationQualifiedName

  fun createChildRef(owner: PsiModifierListOwner) = PsiElementRef<PsiAnnotation> { owner.getAnnotation(annotationQualifiedName) }
}
