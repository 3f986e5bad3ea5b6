/*
 * Treats a properties file as Spring Boot configuration only when it is a language fragment
 * injected into an annotation whose type resolves to MockServerTest.
 */
package com.intellij.spring.boot.mvc.mockserver

import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.psi.PsiFile
import com.intellij.spring.boot.model.SpringBootConfigFileDetector
import org.jetbrains.uast.getContainingUAnnotationEntry
import org.jetbrains.uast.toUElement

class MockServerPropertiesFileDetector : SpringBootConfigFileDetector {

    override fun isSpringBootConfigFile(file: PsiFile): Boolean {
        val project = file.project

        if (file !is PropertiesFile) {
            return false
        }

        val manager = InjectedLanguageManager.getInstance(project)
        if (!manager.isInjectedFragment(file)) {
            return false
        }
        // The injection host is converted to UAST so the enclosing annotation is found the same
        // way in every supported language. A missing UAST element or no enclosing annotation
        // yields false.
        val element = manager.getInjectionHost(file).toUElement() ?: return false
        val entry = getContainingUAnnotationEntry(element) ?: return false

        // The first element of the returned pair is the annotation. An unresolved qualified name
        // compares as not equal.
        return entry.first?.qualifiedName == "org.mockserver.springtest.MockServerTest"
    }

}
