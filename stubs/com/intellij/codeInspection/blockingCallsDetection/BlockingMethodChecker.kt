// Stand-in for the IDE host's blocking call detection extension point.
package com.intellij.codeInspection.blockingCallsDetection

import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod

interface BlockingMethodChecker {
  fun isApplicable(file: PsiFile): Boolean
  fun isMethodBlocking(context: MethodContext): Boolean
}

class MethodContext(val element: PsiMethod)
