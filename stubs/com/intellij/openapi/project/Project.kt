// Stand-in for the IDE host's project: a folder with src/main/java, src/test/java, lib/ (library declarations)
// and src/main/resources, read as one module.
package com.intellij.openapi.project

import com.github.javaparser.StaticJavaParser
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaFile
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class Project(val basePath: Path) {
  val module = Module(this)
  val coroutineScope = CoroutineScope(SupervisorJob())

  val javaFiles: List<PsiJavaFile> by lazy {
    listOf("main" to "src/main/java", "test" to "src/test/java", "lib" to "lib").flatMap { (root, dir) ->
      basePath.resolve(dir).filesWith("java").map { PsiJavaFile(this, VirtualFile(it), root, StaticJavaParser.parse(it)) }
    }
  }
  val classes: Map<String, PsiClass> by lazy { javaFiles.flatMap { it.allClasses }.associateBy { it.qualifiedName } }

  fun findClass(qualifiedName: String): PsiClass? = classes[qualifiedName]

  private val services = HashMap<Class<*>, Any>()

  /** Creates a service once, handing its constructor the project and the project's coroutine scope. */
  fun <T : Any> getService(serviceClass: Class<T>): T = synchronized(services) {
    // Any class with one constructor is made on request, registered or not; each parameter that is
    // not a Project gets the coroutine scope.
    services[serviceClass] as T? ?: serviceClass.constructors.single().let { c ->
      c.newInstance(*c.parameterTypes.map { if (it == Project::class.java) this else coroutineScope }.toTypedArray()) as T
    }.also { services[serviceClass] = it }
  }
}

/** The regular files below this folder with one of the extensions, sorted by path. */
fun Path.filesWith(vararg extensions: String): List<Path> =
  if (!Files.isDirectory(this)) emptyList()
  else Files.walk(this).use { s -> s.filter { Files.isRegularFile(it) && it.toString().substringAfterLast('.') in extensions }.sorted().toList() }
