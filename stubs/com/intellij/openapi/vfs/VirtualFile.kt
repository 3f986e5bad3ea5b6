// Stand-in for the IDE host's virtual file system: a file or folder on disk.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

data class VirtualFile(val path: Path) {
  val name: String get() = path.fileName.toString()
  val extension: String? get() = name.substringAfterLast('.', "").ifEmpty { null }

  fun createChildData(requestor: Any?, name: String) = VirtualFile(Files.createFile(path.resolve(name)))

  override fun toString() = path.toString()
}
