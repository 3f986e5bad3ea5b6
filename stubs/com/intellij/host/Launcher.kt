// Stand-in for the IDE host's start: opens a project folder, loads the plug-in from its plugin.xml and shows what each extension gives.
// Usage: Launcher <project folder> [configure]
@file:JvmName("Launcher")

package com.intellij.host

import com.intellij.codeInspection.blockingCallsDetection.BlockingMethodChecker
import com.intellij.codeInspection.blockingCallsDetection.MethodContext
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.jam.JamService
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.properties.psi.PropertiesFileImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.filesWith
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.semantic.SemContributor
import com.intellij.semantic.SemService
import com.intellij.spring.boot.model.SpringBootConfigFileDetector
import com.intellij.spring.boot.mvc.model.feign.FeignClientBase
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype
import com.intellij.spring.mvc.apiversioning.SpringWebApiVersioningSupport
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

fun main(args: Array<String>) {
  // Project is built here straight from a folder path, whereas in the IntelliJ Platform Project is
  // an interface whose instances the IDE creates when it opens a project.
  val project = Project(Path.of(args.firstOrNull() ?: error("usage: Launcher <project folder> [configure]")).toAbsolutePath())
  val module = project.module
  println("Project ${project.basePath}")
  println("Extensions from plugin.xml:")
  Plugin.extensions.forEach { (point, list) -> list.forEach { println("  $point: ${it.javaClass.name}") } }
  Plugin.extensions<CounterUsagesCollector>(Plugin.COUNTER_USAGES_COLLECTOR).forEach { println("  statistics group ${it.getGroup()?.id} version ${it.getGroup()?.version}") }

  println("\n1. Feign clients in the Spring model")
  Plugin.extensions<SemContributor>(Plugin.SEM_CONTRIBUTOR).forEach { println("  ${it.javaClass.simpleName} available: ${it.isAvailable(project)}") }
  for (psiClass in project.classes.values) {
    JamService.getJamService(project).getJamElement(FeignClientBase.BASE_JAM_KEY, psiClass)?.let {
      val url = it.getUrl()?.let { u -> "$u" + if (u.valueIfKnown != null) " (known)" else " (partly known)" }
      println("  ${it.javaClass.simpleName} ${psiClass.qualifiedName}: bean name ${it.beanName}, aliases ${it.aliases.toList()}, url $url, primary ${it.isPrimary}")
    }
    SemService.getSemService(project).getSemElements(JamService.JAM_ELEMENT_KEY, psiClass).filterIsInstance<SpringJamComponentScanArchetype>().forEach {
      println("  ${it.javaClass.simpleName} on ${psiClass.qualifiedName} scans ${it.getScannedElements(module).map { bean -> bean.getBeanName() }}")
    }
  }

  println("\n2. Blocking methods")
  val checkers = Plugin.extensions<BlockingMethodChecker>(Plugin.BLOCKING_METHOD_CHECKER)
  for (file in project.javaFiles) for (checker in checkers.filter { it.isApplicable(file) }) {
    file.allClasses.flatMap { it.methods }.filter { checker.isMethodBlocking(MethodContext(it)) }.forEach { println("  $it is blocking") }
  }

  println("\n3. Spring Boot config files")
  val detectors = Plugin.extensions<SpringBootConfigFileDetector>(Plugin.CONFIG_FILE_DETECTOR)
  // VirtualFile is constructed from a path here and PropertiesFileImpl from a project and a file,
  // whereas the platform's VirtualFile is abstract and PropertiesFileImpl takes a file view
  // provider.
  val onDisk = project.basePath.resolve("src").filesWith("properties").map { PropertiesFileImpl(project, VirtualFile(it), null) }
  for (file in InjectedLanguageManager.getInstance(project).injectedFiles + onDisk) {
    println("  $file: Spring Boot config file ${detectors.any { it.isSpringBootConfigFile(file) }}")
  }

  println("\n4. API versioning")
  for (support in Plugin.extensions<SpringWebApiVersioningSupport>(Plugin.API_VERSIONING_SUPPORT)) {
    if (args.getOrNull(1) == "configure") {
      val configFiles = { project.basePath.resolve("src/main/resources").filesWith("properties", "yml", "yaml").associateWith { Files.readString(it) } }
      val before = configFiles()
      support.addBasicConfiguration(module)
      runBlocking { withTimeoutOrNull(600_000) { project.coroutineScope.coroutineContext.job.children.toList().joinAll() } }
      configFiles().filter { (file, text) -> before[file] != text }.forEach { (file, text) -> println("  changed $file:\n$text") }
    }
    println("  configuration: ${support.getConfiguration(module)}")
    support.getConfigurationLocations(module).forEach { println("  location: ${it.element}") }
  }
}
