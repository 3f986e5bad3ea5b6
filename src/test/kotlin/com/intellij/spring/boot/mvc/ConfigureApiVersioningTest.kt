/*
 * Drives addBasicConfiguration end to end and checks what it writes into config files. Popups read
 * their answers from System.in and print their options to System.out, so configure swaps both
 * streams. It then waits for the coroutines the call launched on the project's scope before the
 * files are read.
 */
package com.intellij.spring.boot.mvc

import com.intellij.host.Plugin
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.spring.mvc.apiversioning.SpringWebApiVersioningSupport
import java.io.*
import java.nio.file.Files
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ConfigureApiVersioningTest {
  private val support = extension<SpringWebApiVersioningSupport>(Plugin.API_VERSIONING_SUPPORT)
  private val resources = "src/main/resources/"

  /** Configures versioning, answering the popups with the input, and gives back what the popups printed. */
  private fun Project.configure(input: String?): String {
    // With no input the application runs in unit test mode, where no popup is answered and the
    // header default is written.
    ApplicationManager.getApplication().isUnitTestMode = input == null
    val stdout = System.out
    // Autoflush pushes every println into the buffer before it is read back.
    val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
    // The input has to be in place before the call, since the popups read it during it; null input
    // becomes an empty stream.
    System.setIn(ByteArrayInputStream(input.orEmpty().toByteArray()))
    support.addBasicConfiguration(module)
    // The writes happen in child jobs of the project's scope, and joining them makes the file
    // contents final; after 10 seconds withTimeout throws and the test fails.
    runBlocking { withTimeout(10_000) { coroutineScope.coroutineContext.job.children.toList().joinAll() } }
    System.setOut(stdout)
    return out.toString()
  }

  private fun Project.text(name: String) = Files.readString(basePath.resolve(resources + name))

  @Test
  fun `configure writes a header resolver into the config file in unit test mode`() {
    val p = project(resources + "application.properties" to "server.port=8080")
    p.configure(null)
    // The new line is appended after the existing content, with a line break put between them.
    assertEquals("server.port=8080\nspring.mvc.apiversion.use.header=Api-Version\n", p.text("application.properties"))
  }

  @Test
  fun `the chosen resolver is written into the one config file without asking for its type`() {
    val p = project(resources + "application.properties" to "")
    // With one config file only the resolver popup is shown, so the single answer 4 selects Query
    // parameter.
    val shown = p.configure("4\n")
    // The regex collects lines such as "4. Query parameter", which shows the order the numeric
    // answers refer to.
    assertEquals("1. Request header|2. Media type parameter|3. Path segment|4. Query parameter", Regex("\\d\\. .*").findAll(shown).joinToString("|") { it.value })
    assertEquals("spring.mvc.apiversion.use.query-parameter=version\n", p.text("application.properties"))
  }

  @Test
  fun `the file type popup picks the file to create or to write`() {
    val created = project(resources + "x.txt" to "")
    // Answers go resolver first, then file type: 1 selects Request header and 2 selects YAML,
    // which is created because only x.txt exists.
    created.configure("1\n2\n")
    // The YAML file receives the key in flat dotted form, not nested.
    assertEquals("spring.mvc.apiversion.use.header: Api-Version\n", created.text("application.yml"))

    val both = project(resources + "application.properties" to "", resources + "application.yml" to "")
    // Here 2 is Media type parameter and 1 the properties file, so the YAML file stays empty.
    both.configure("2\n1\n")
    assertEquals("spring.mvc.apiversion.use.media-type-parameter.[\"application/json\"]=version\n", both.text("application.properties"))
    assertEquals("", both.text("application.yml"))

    val none = project()
    none.configure("1\n2\n")
    // Without a resources folder nothing is written, and the folder is not created.
    assertFalse(Files.exists(none.basePath.resolve("src/main/resources")))
  }
}
