// Stand-in for the IDE host's plug-in loading: the extensions that META-INF/plugin.xml registers, made as the host makes them.
package com.intellij.host

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

object Plugin {
  const val SEM_CONTRIBUTOR = "com.intellij.semContributor"
  const val BLOCKING_METHOD_CHECKER = "com.intellij.codeInsight.blockingMethodChecker"
  const val COUNTER_USAGES_COLLECTOR = "com.intellij.statistics.counterUsagesCollector"
  const val CONFIG_FILE_DETECTOR = "com.intellij.spring.boot.configFileDetector"
  const val API_VERSIONING_SUPPORT = "com.intellij.spring.mvc.apiVersioningSupport"

  /** Extension point name to its extensions; a Kotlin object is taken through its INSTANCE. */
  val extensions: Map<String, List<Any>> by lazy {
    val xml = Plugin::class.java.getResourceAsStream("/META-INF/plugin.xml").use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
    val blocks = xml.getElementsByTagName("extensions").let { list -> (0 until list.length).map { list.item(it) as Element } }
    blocks.flatMap { block ->
      val children = block.childNodes.let { list -> (0 until list.length).mapNotNull { list.item(it) as? Element } }
      children.map { "${block.getAttribute("defaultExtensionNs")}.${it.tagName}" to create(it.getAttribute("implementation").ifEmpty { it.getAttribute("implementationClass") }) }
    }.groupBy({ it.first }, { it.second })
  }

  fun <T> extensions(extensionPoint: String) = extensions[extensionPoint].orEmpty() as List<T>

  private fun create(className: String): Any = Class.forName(className).let { c ->
    c.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null) ?: c.getDeclaredConstructor().newInstance()
  }
}
