// Stand-in for the IDE host's properties files: a file on disk, or a fragment injected into a string literal.
package com.intellij.lang.properties.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Empty here; the IDE's interface gives access to the file's properties.
 */
interface PropertiesFile

class PropertiesFileImpl(project: Project, file: VirtualFile?, val injectionHost: PsiElement?) : PsiFile(project, file), PropertiesFile {
  override fun toString() = injectionHost?.let { "fragment $it in ${it.containingFile}" } ?: super.toString()
}
