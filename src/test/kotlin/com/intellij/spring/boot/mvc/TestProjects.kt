/*
 * Builds temporary projects for the tests. project writes marker declarations and the given files
 * into a temporary folder and opens it; java shapes a source file's path and text; extension
 * fetches the one implementation of an extension point. Tests switch features off by removing
 * entries from MARKERS.
 */
package com.intellij.spring.boot.mvc

import com.intellij.host.Plugin
import com.intellij.openapi.project.Project
import java.nio.file.Files

/**
 * Each name becomes an empty annotation under lib/, even ApplicationContext and DispatcherServlet.
 */
val MARKERS = listOf("org.springframework.context.ApplicationContext", "org.springframework.web.servlet.DispatcherServlet",
                     "org.springframework.cloud.openfeign.FeignClient", "org.springframework.cloud.openfeign.EnableFeignClients",
                     "org.springframework.cloud.netflix.feign.FeignClient", "org.springframework.core.annotation.AliasFor",
                     "org.mockserver.springtest.MockServerTest")

/** A project folder with a lib/ declaration of each marker and the given files. */
fun project(vararg files: Pair<String, String>, libs: List<String> = MARKERS): Project {
  val dir = Files.createTempDirectory("project")
  // Example: org.springframework.context.ApplicationContext becomes
  // lib/org/springframework/context/ApplicationContext.java, containing package
  // org.springframework.context; public @interface ApplicationContext {}.
  val declarations = libs.map { "lib/${it.replace('.', '/')}.java" to "package ${it.substringBeforeLast('.')}; public @interface ${it.substringAfterLast('.')} {}" }
  // Given files are written after the declarations, so one with the same path replaces a
  // declaration; parent folders are created before each write.
  for ((path, text) in declarations + files) Files.createDirectories(dir.resolve(path).parent).also { Files.writeString(dir.resolve(path), text) }
  return Project(dir)
}

/** A Java file of the package under src/main/java, importing the OpenFeign annotations. */
fun java(name: String, body: String, pkg: String = "com.example", root: String = "main") =
  "src/$root/java/${pkg.replace('.', '/')}/$name.java" to "package $pkg;\nimport org.springframework.cloud.openfeign.*;\n$body"

/**
 * single() throws when the point has no extension or more than one.
 */
fun <T> extension(point: String): T = Plugin.extensions<T>(point).single()
