/*
 * Checks how Feign client interfaces become Spring beans in the JAM model and which clients
 * EnableFeignClients scans. client looks up the element under the base key. describe flattens it
 * to bean name, aliases, known url and primary flag. scanned asks the single component-scan
 * archetype on a class for the bean names it finds.
 */
package com.intellij.spring.boot.mvc

import com.intellij.jam.JamService
import com.intellij.openapi.project.Project
import com.intellij.semantic.SemService
import com.intellij.spring.boot.mvc.model.feign.FeignClientBase
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class FeignClientsTest {
  /**
   * findClass!! fails the test when the class is missing; a null result means no client element
   * was made.
   */
  private fun Project.client(name: String) = JamService.getJamService(this).getJamElement(FeignClientBase.BASE_JAM_KEY, findClass(name)!!)
  private fun Project.describe(name: String) = client(name)?.run { listOf(beanName, aliases.toList(), getUrl()?.valueIfKnown, isPrimary) }
  /**
   * single() fails when the class has no component-scan element or has more than one.
   */
  private fun Project.scanned(name: String) = SemService.getSemService(this).getSemElements(JamService.JAM_ELEMENT_KEY, findClass(name)!!)
    .filterIsInstance<SpringJamComponentScanArchetype>().single().getScannedElements(module).map { it.getBeanName() }

  @Test
  fun `feign clients are beans with name, aliases, url and primary`() {
    val p = project(java("StoreClient", """@FeignClient(qualifiers = {"store", "shop"}, url = "http://" + "store.local", primary = false) interface StoreClient {}"""),
                    java("Single", """@FeignClient(qualifier = "x") interface Single {}"""),
                    java("Plain", "@FeignClient interface Plain {}"),
                    java("Legacy", """@org.springframework.cloud.netflix.feign.FeignClient(qualifier = "n", url = "http://" + HOST) interface Legacy {}"""))
    assertEquals(listOf("store", listOf("com.example.StoreClient", "shop"), "http://store.local", false), p.describe("com.example.StoreClient"))
    assertEquals(listOf("x", listOf("com.example.Single"), null, true), p.describe("com.example.Single"))
    // With no qualifier the class name becomes the bean name and there are no aliases.
    assertEquals(listOf("com.example.Plain", emptyList<String>(), null, true), p.describe("com.example.Plain"))
    // HOST is declared nowhere, so the Netflix client's url has no known value; primary comes out
    // true.
    assertEquals(listOf("n", listOf("com.example.Legacy"), null, true), p.describe("com.example.Legacy"))
  }

  @Test
  fun `feign clients need spring mvc or webflux`() {
    val client = java("StoreClient", "@FeignClient interface StoreClient {}")
    // Without DispatcherServlet no client element is made.
    assertNull(project(client, libs = MARKERS - "org.springframework.web.servlet.DispatcherServlet").client("com.example.StoreClient"))
    // Minus and plus bind left to right, so DispatcherServlet is removed and then
    // DispatcherHandler is added; WebFlux alone is enough.
    val webflux = MARKERS - "org.springframework.web.servlet.DispatcherServlet" + "org.springframework.web.reactive.DispatcherHandler"
    assertEquals("com.example.StoreClient", project(client, libs = webflux).client("com.example.StoreClient")?.beanName)
  }

  @Test
  fun `custom feign client annotations use aliased attributes, else the meta-annotation`() {
    val p = project(java("BillingApi", """import org.springframework.core.annotation.AliasFor;
                      @FeignClient(qualifier = "meta", url = "http://billing") @interface BillingApi {
                        @AliasFor(annotation = FeignClient.class, attribute = "qualifiers") String[] names() default {};
                      }"""),
                    java("BillingClient", """@BillingApi(names = "billing") interface BillingClient { @BillingApi private interface Hidden {} }"""),
                    java("BlankNames", """@BillingApi(names = " ") interface BlankNames {}"""),
                    java("BillingMeta", "@BillingApi @interface BillingMeta {}"),
                    java("App", "@EnableFeignClients class App {}"))
    // names is aliased to qualifiers, so billing is the bean name, while the url comes from the
    // meta-annotation.
    assertEquals(listOf("billing", listOf("com.example.BillingClient"), "http://billing", true), p.describe("com.example.BillingClient"))
    // A blank names entry is dropped, leaving the meta-annotation's qualifier meta.
    assertEquals("meta", p.client("com.example.BlankNames")!!.beanName)
    assertNull(p.client("com.example.BillingClient.Hidden"))
    // Neither the private nested interface nor an annotation type carrying BillingApi gets a
    // client.
    assertNull(p.client("com.example.BillingMeta"))
    // App's package scan finds only BillingClient and BlankNames.
    assertEquals(listOf("billing", "meta"), p.scanned("com.example.App"))
  }

  @Test
  fun `enable feign clients takes explicit clients, else scans the annotated class's package`() {
    val p = project(java("StoreClient", """@FeignClient(qualifier = "store") interface StoreClient {}"""),
                    java("SubClient", """@FeignClient(qualifier = "sub") interface SubClient {}""", "com.example.sub"),
                    java("OtherClient", """@FeignClient(qualifier = "other") interface OtherClient {}""", "com.other"),
                    java("App", "@EnableFeignClients class App {}"),
                    java("Explicit", "@EnableFeignClients(clients = StoreClient.class) class Explicit {}"),
                    java("EnableStoreClients", "@EnableFeignClients @interface EnableStoreClients {}"),
                    java("Config", "@EnableStoreClients class Config {}"))
    // The bare annotation scans App's package and its subpackages: sub is found, com.other is not.
    assertEquals(listOf("store", "sub"), p.scanned("com.example.App"))
    // An explicit clients list limits the result to StoreClient.
    assertEquals(listOf("store"), p.scanned("com.example.Explicit"))
    // An annotation meta-annotated with EnableFeignClients scans like the bare one, from Config's
    // package.
    assertEquals(listOf("store", "sub"), p.scanned("com.example.Config"))
  }
}
