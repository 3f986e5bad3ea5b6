/*
 * Checks how the API versioning support reads spring.mvc.apiversion keys from a module's
 * properties and YAML files into one configuration. It also checks when no configuration results,
 * how unreadable values come out as null, and when a cached result is reused. Each case builds a
 * fresh temporary project, mostly through config, which prefixes each given line, or through
 * header, which also adds a header resolver so that a configuration exists.
 */
package com.intellij.spring.boot.mvc

import com.intellij.host.Plugin
import com.intellij.spring.mvc.apiversioning.SpringWebApiVersioningSupport
import com.intellij.spring.mvc.apiversioning.model.SpringApiVersionResolver.*
import com.intellij.spring.mvc.apiversioning.model.SpringApiVersioningConfiguration
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ApiVersioningTest {
  private val support = extension<SpringWebApiVersioningSupport>(Plugin.API_VERSIONING_SUPPORT)
  private val resources = "src/main/resources/"
  /** The configuration of application.properties with these spring.mvc.apiversion properties. */
  private fun config(vararg lines: String) =
    support.getConfiguration(project(resources + "application.properties" to lines.joinToString("\n") { "spring.mvc.apiversion.$it" }).module)
  /**
   * config("default=1.0") writes the one line spring.mvc.apiversion.default=1.0. header always
   * puts use.header=V first so a resolver exists, and !! fails the call if no configuration
   * results.
   */
  private fun header(vararg lines: String) = config("use.header=V", *lines)!!

  @Test
  fun `api versioning is read from properties and yaml config files`() {
    // The supported value "1.0, 2.0" is expected to parse to ["1.0", "2.0"], with the space after
    // the comma dropped.
    val expected = SpringApiVersioningConfiguration(false, "1.0", true, listOf("1.0", "2.0"), listOf(Header("X-API-Version")))
    val p = project(resources + "application.properties" to "spring.mvc.apiversion.use.header=X-API-Version\nspring.mvc.apiversion.supported=1.0, 2.0\nspring.mvc.apiversion.default=1.0")
    assertEquals(expected, support.getConfiguration(p.module))
    assertEquals(listOf("application.properties:1 spring.mvc.apiversion.use.header"), support.getConfigurationLocations(p.module).map { it.element.toString() })
    val yaml = "spring:\n  mvc:\n    apiversion:\n      use:\n        header: X-API-Version\n      supported: 1.0, 2.0\n      default: 1.0\n"
    // The nested YAML form must produce a result equal to the properties form.
    assertEquals(expected, support.getConfiguration(project(resources + "application.yml" to yaml).module))
  }

  @Test
  fun `resolvers and the values that give none`() {
    // A default alone gives no configuration, because no resolver is set.
    assertEquals(null, config("default=1.0"))
    assertEquals(listOf(Segment(1)), config("use.path-segment=1")!!.versionResolvers)
    // A segment index that is not a number, such as v1, gives no configuration at all rather than
    // one without resolvers.
    assertEquals(null, config("use.path-segment=v1"))
    assertEquals(listOf(QueryParam("version")), config("use.query-parameter=version")!!.versionResolvers)
    assertEquals(listOf(MediaType("application/json", "v")), config("use.media-type-parameter.[application/json]=v")!!.versionResolvers)
    // Two media-type-parameter entries, one for application/json and one for text/plain, also give
    // null.
    assertEquals(null, config("use.media-type-parameter.[application/json]=v", "use.media-type-parameter.[text/plain]=v"))
  }

  @Test
  fun `required, default, supported and detect-supported`() {
    assertEquals(true to "1.0", header("required=true", "default=1.0").run { versionRequired to defaultVersion })
    assertEquals(true to null, header().run { versionRequired to defaultVersion })
    // An unresolved placeholder in default makes both defaultVersion and versionRequired null;
    // with no default at all, versionRequired is true.
    assertEquals(null to null, header("default=\${x}").run { versionRequired to defaultVersion })
    // An unresolved supported list gives null, while an absent one gives an empty list.
    assertEquals(null, header("supported=\${x}").supportedVersions)
    assertEquals(emptyList<String>(), header().supportedVersions)
    assertEquals(false, header("detect-supported=false").detectSupported)
    // Text that is not a boolean gives null, not false.
    assertEquals(null, header("detect-supported=maybe").detectSupported)
    val twice = project(resources + "application.properties" to "spring.mvc.apiversion.use.header=V\nspring.mvc.apiversion.default=1.0",
                        resources + "application-dev.properties" to "spring.mvc.apiversion.default=2.0")
    // The two files set default to 1.0 and 2.0; the expected result has no default, and
    // versionRequired is true, as when no default is set.
    assertEquals(true to null, support.getConfiguration(twice.module)!!.run { versionRequired to defaultVersion })
  }

  @Test
  fun `the configuration is rebuilt after a config file changes, not after a java file changes`() {
    val p = project(resources + "application.properties" to "spring.mvc.apiversion.use.header=V", java("App", "class App {}"))
    // Caching is checked by identity: editing a Java file keeps the same instance, while editing
    // application.properties yields a new one holding the new header W.
    val first = support.getConfiguration(p.module)
    Files.writeString(p.basePath.resolve("src/main/java/com/example/App.java"), "package com.example; class App { }")
    assertSame(first, support.getConfiguration(p.module))
    Files.writeString(p.basePath.resolve(resources + "application.properties"), "spring.mvc.apiversion.use.header=W")
    assertNotSame(first, support.getConfiguration(p.module))
    assertEquals(listOf(Header("W")), support.getConfiguration(p.module)!!.versionResolvers)
  }
}
