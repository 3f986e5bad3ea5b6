/*
 * Lets the blocking-call inspection treat Feign client methods as blocking. isApplicable gates the
 * checker for each file: Spring and Feign must be present, and a FeignClient annotation class must
 * resolve in the file's scope. isMethodBlocking then flags abstract methods of interfaces that JAM
 * recognizes as Feign clients.
 */
package com.intellij.spring.boot.mvc.providers

import com.intellij.codeInspection.blockingCallsDetection.BlockingMethodChecker
import com.intellij.codeInspection.blockingCallsDetection.MethodContext
import com.intellij.jam.JamService
import com.intellij.lang.jvm.JvmModifier
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiFile
import com.intellij.spring.SpringLibraryUtil
import com.intellij.spring.boot.mvc.model.feign.FeignClientBase

class SpringFeignBlockingMethodChecker : BlockingMethodChecker {

    override fun isApplicable(file: PsiFile): Boolean {
        if (!SpringLibraryUtil.hasSpringLibrary(file.project) ||
            !FeignClientBase.hasSpringFeignClient(file.project)) {
            return false
        }
        val psiFacade = JavaPsiFacade.getInstance(file.project)
        // Both the netflix and the openfeign packages are accepted, so either variant of the
        // annotation enables the check.
        return psiFacade.findClass("org.springframework.cloud.netflix.feign.FeignClient", file.resolveScope) != null ||
                psiFacade.findClass("org.springframework.cloud.openfeign.FeignClient", file.resolveScope) != null
    }

    override fun isMethodBlocking(context: MethodContext): Boolean {
        // Only abstract methods qualify, so interface methods that have bodies are not reported.
        if (!context.element.hasModifier(JvmModifier.ABSTRACT)) return false
        val cls = context.element.containingClass
        // A null containing class, or a class that is not an interface, returns false.
        if (cls?.isInterface != true) return false
        return JamService.getJamService(cls.project).getJamElement(FeignClientBase.BASE_JAM_KEY, cls) != null
    }

}
