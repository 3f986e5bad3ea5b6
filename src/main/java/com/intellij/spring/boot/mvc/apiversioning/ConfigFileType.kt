/*
 * Maps configuration file extensions to Properties or YAML; YAML accepts both yml and yaml.
 */
package com.intellij.spring.boot.mvc.apiversioning

enum class ConfigFileType(val extensions: List<String>) {
  Properties(listOf("properties")),
  YAML(listOf("yml", "yaml"));

  companion object {
    fun getByExtension(extension: String): ConfigFileType? {
      // Case-sensitive; unknown extensions give null.
      return entries.firstOrNull { extension in it.extensions }
    }
  }

  fun matches(extension: String): Boolean {
    return extension in this.extensions
  }
}
