/*
 * Checks the blocking method checker on Feign clients and the config file detector on properties
 * injected into annotations. The checker is queried file by file, with isApplicable deciding
 * whether isMethodBlocking is asked at all. The injected files are read from
 * InjectedLanguageManager once the project is built.
 */
package com.intellij.spring.boot.mvc

import com.intellij.codeInspection.blockingCallsDetection.*
import com.intellij.host.Plugin
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.properties.psi.PropertiesFileImpl
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.spring.boot.model.SpringBootConfigFileDetector
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BlockingAndMockServerTest {
  private val checker = extension<BlockingMethodChecker>(Plugin.BLOCKING_METHOD_CHECKER)
  private val store = java("StoreClient", "@FeignClient interface StoreClient { String get(); default String cached() { return get(); } }")

  @Test
  fun `abstract methods of feign client interfaces are blocking`() {
    val p = project(store, java("Plain", "interface Plain { String get(); }"), java("Impl", "@FeignClient abstract class Impl { abstract String get(); }"))
    val blocking = p.javaFiles.filter { checker.isApplicable(it) }.flatMap { it.allClasses }.flatMap { it.methods }
      .filter { checker.isMethodBlocking(MethodContext(it)) }.map { it.toString() }
    // Only StoreClient.get is expected: the default method, the unannotated Plain interface and
    // the abstract method of an annotated abstract class are not blocking.
    assertEquals(listOf("com.example.StoreClient.get"), blocking)
  }

  @Test
  fun `the blocking checker needs spring and a feign client annotation`() {
    val feign = listOf("org.springframework.cloud.openfeign.FeignClient", "org.springframework.cloud.netflix.feign.FeignClient")
    // Removing ApplicationContext from the lib declarations makes even the annotated StoreClient
    // file not applicable.
    assertFalse(checker.isApplicable(project(store, libs = MARKERS - "org.springframework.context.ApplicationContext").javaFiles[0]))
    // With no files given, javaFiles[0] can only be a lib declaration, and both FeignClient
    // annotations are missing from lib.
    assertFalse(checker.isApplicable(project(libs = MARKERS - feign).javaFiles[0]))
  }

  @Test
  fun `properties injected into MockServerTest are spring boot config files`() {
    // ${'$'} yields a literal dollar sign inside the raw string, so the annotation holds
    // ${mockServerPort} unexpanded.
    val p = project(java("StoreTest", """import org.mockserver.springtest.MockServerTest;
                      @MockServerTest("store.url=http://localhost:${'$'}{mockServerPort}") @FeignClient(url = "a=b") class StoreTest {}""", root = "test"),
                    "src/main/resources/application.properties" to "a=b")
    val detector = extension<SpringBootConfigFileDetector>(Plugin.CONFIG_FILE_DETECTOR)
    val claimed = InjectedLanguageManager.getInstance(p).injectedFiles.map { (it as PropertiesFileImpl).injectionHost.toString() to detector.isSpringBootConfigFile(it) }
    // Both string literals are expected as injected properties files, in source order; only the
    // MockServerTest one is claimed, while the FeignClient url "a=b" is not, though it reads like
    // a property.
    assertEquals(listOf("\"store.url=http://localhost:\${mockServerPort}\"" to true, "\"a=b\"" to false), claimed)
    val onDisk = VirtualFile(p.basePath.resolve("src/main/resources/application.properties"))
    // A properties file read from disk, even application.properties under resources, is not
    // claimed by this detector.
    assertFalse(detector.isSpringBootConfigFile(PropertiesFileImpl(p, onDisk, null)))
  }
}
