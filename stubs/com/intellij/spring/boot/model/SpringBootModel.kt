// Stand-in for the IDE host's Spring Boot configuration file API: application*.properties/.yml/.yaml in the config directory.
package com.intellij.spring.boot.model

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.filesWith
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.nio.file.Files
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.nodes.*

interface SpringBootConfigFileDetector {
  fun isSpringBootConfigFile(file: PsiFile): Boolean
}

enum class ConfigurationValueSearchParams { PROCESS_ALL_VALUES }

/** The key of a property in a config file, named by file and line. */
class ConfigKeyElement(file: PsiFile, val line: Int, val key: String) : PsiElement(file) {
  override fun toString() = "$containingFile:$line $key"
}

class ConfigurationValueResult(val keyElement: PsiElement, val valueText: String?, val keyIndexText: String?)

/**
 * Finds the values of a property in the module's config files. With a key index, it finds the entries of a map
 * property instead: "name.k" or "name.[k]", with k as the key index text.
 */
class SpringBootConfigValueSearcher(private val module: Module, private val includeTests: Boolean, private val key: String,
                                    checkRelaxedNames: Boolean, processAllProfiles: Boolean,
                                    params: ConfigurationValueSearchParams?, private val keyIndex: String?,
                                    keyProperty: String?) {
  fun process(processor: (ConfigurationValueResult) -> Boolean): Boolean {
    val files = SpringBootModelConfigFileContributor.getConfigFileDirectories(module, includeTests)
      .flatMap { it.path.filesWith("properties", "yml", "yaml") }.filter { it.fileName.toString().startsWith("application") }
    for (file in files) {
      val psiFile = PsiFile(module.project, VirtualFile(file))
      for ((k, value, line) in readConfig(file)) {
        val index = when {
          keyIndex == null -> if (k == key) null else continue
          k.startsWith("$key.") -> k.substring(key.length + 1).removeSurrounding("[", "]")
          else -> continue
        }
        if (!processor(ConfigurationValueResult(ConfigKeyElement(psiFile, line, k), value, index))) return false
      }
    }
    return true
  }

  /** Key, value and line of each property; YAML flattened to dotted keys, one entry per list item. */
  private fun readConfig(file: java.nio.file.Path): List<Triple<String, String, Int>> =
    if (file.toString().endsWith(".properties")) Files.readAllLines(file).mapIndexedNotNull { i, raw ->
      val line = raw.trim().takeUnless { it.isEmpty() || it[0] == '#' || it[0] == '!' } ?: return@mapIndexedNotNull null
      // Each line stands alone here. Backslash continuations, escapes and whitespace as the key
      // separator are part of the .properties format but are not handled.
      val at = line.indexOfFirst { it == '=' || it == ':' }
      if (at < 0) Triple(line, "", i + 1) else Triple(line.substring(0, at).trim(), line.substring(at + 1).trim(), i + 1)
    }
    else Files.newBufferedReader(file).use { reader -> Yaml().composeAll(reader).flatMap { flatten("", it, 0) } }

  private fun flatten(prefix: String, node: Node, line: Int): List<Triple<String, String, Int>> = when (node) {
    is MappingNode -> node.value.flatMap { tuple ->
      val k = (tuple.keyNode as ScalarNode).value
      flatten(if (prefix.isEmpty()) k else "$prefix.$k", tuple.valueNode, tuple.keyNode.startMark.line + 1)
    }
    is SequenceNode -> node.value.flatMap { flatten(prefix, it, line) }
    else -> listOf(Triple(prefix, (node as ScalarNode).value, line))
  }
}

class SpringBootConfigurationFileService {
  /** The application.* files of the config directories, and application-<profile>.* of each profile. */
  fun findConfigFiles(module: Module, profiles: Set<String>, includeTests: Boolean, includeDefault: Boolean): List<VirtualFile> {
    val names = profiles.map { "application-$it" } + if (includeDefault) listOf("application") else emptyList()
    return SpringBootModelConfigFileContributor.getConfigFileDirectories(module, includeTests)
      .flatMap { it.path.filesWith("properties", "yml", "yaml") }
      .filter { it.fileName.toString().substringBeforeLast('.') in names }.map { VirtualFile(it) }
  }

  companion object {
    private val instance = SpringBootConfigurationFileService()
    fun getInstance() = instance
  }
}

/** Writes properties into config files of its extensions, as "key<separator>value" lines. */
class SpringBootModelConfigFileContributor private constructor(private val extensions: List<String>, private val separator: String) {
  fun addConfiguration(file: VirtualFile, key: String, value: String, project: Project) {
    val text = Files.readString(file.path)
    Files.writeString(file.path, text + (if (text.isEmpty() || text.endsWith("\n")) "" else "\n") + key + separator + value + "\n")
  }

  companion object {
    private val contributors = listOf(SpringBootModelConfigFileContributor(listOf("properties"), "="),
                                      SpringBootModelConfigFileContributor(listOf("yml", "yaml"), ": "))

    fun getContributor(file: VirtualFile) = contributors.firstOrNull { file.extension in it.extensions }

    /** src/main/resources, and src/test/resources when asked for, where they exist. */
    fun getConfigFileDirectories(module: Module, includeTests: Boolean) =
      listOf("main", "test").take(if (includeTests) 2 else 1).map { module.project.basePath.resolve("src/$it/resources") }
        .filter { Files.isDirectory(it) }.map { VirtualFile(it) }
  }
}
