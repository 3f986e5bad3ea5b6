// Stand-in for the IDE host's Spring bean model.
package com.intellij.spring.model

import com.intellij.psi.PsiClass

interface CommonSpringBean {
  fun getBeanName(): String?
  fun getBeanClass(): PsiClass?
}
