/*
 * Adds a Spring Boot MVC API versioning property to a module's application config file.
 * addBasicConfiguration looks up the module's default config files under a read action, asks the
 * user on the EDT for a resolver type and, when needed, a file format, and then picks or creates
 * the file and writes one property inside a write command. Popup callbacks are turned into
 * suspending calls with suspendCancellableCoroutine, and a null result from either choice ends the
 * flow without edits.
 */
package com.intellij.spring.boot.mvc.apiversioning

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.spring.boot.model.SpringBootConfigurationFileService
import com.intellij.spring.boot.model.SpringBootModelConfigFileContributor
import com.intellij.spring.boot.mvc.SpringBootMvcBundle
import com.intellij.spring.boot.mvc.apiversioning.ui.ConfigFileTypeChooserPopup
import com.intellij.spring.boot.mvc.apiversioning.ui.VersionResolverChooserPopup
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.concurrency.annotations.RequiresWriteLock
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting

@Service(Service.Level.PROJECT)
@VisibleForTesting
class SpringBootMvcApiVersioningSupportFixService(private val project: Project,
                                                  val cs: CoroutineScope) {
  /**
   * Returns at once because the work runs in cs. The phases must keep this order: the lookup needs
   * a read lock, the popups need the EDT, and creating or editing the file needs the write
   * command.
   */
  fun addBasicConfiguration(module: Module) {
    cs.launch {
      val defaultConfigFiles = withContext(Dispatchers.Default) {
        readAction { SpringBootConfigurationFileService.getInstance().findConfigFiles(module, emptySet(), false, true) }
      }
      // A null selection, such as an unrecognized extension or a popup that yields no value, stops
      // here before anything is written.
      val (resolverType, configFileTypeToUpdate, createNewConfigFile) =
        withContext(Dispatchers.EDT) { selectResolverAndConfigFileType(module, defaultConfigFiles) } ?: return@launch
      withContext(Dispatchers.Default) {
        writeCommandAction(project, SpringBootMvcBundle.message("spring.boot.api.versioning.configure.command")) {
          // Null means the module has no config directory or no file matches the chosen type, so
          // the command changes nothing.
          val configFile = getOrCreateConfigFile(defaultConfigFiles, configFileTypeToUpdate, createNewConfigFile, module) ?: return@writeCommandAction
          addBasicVersioningConfig(configFile, resolverType)
        }
      }
    }

  }

  /**
   * With no default files, or with several, the user picks a format in a popup. With exactly one
   * file, for example a single application file, its extension decides the type and no popup is
   * shown. If that lookup returns null, the whole selection returns null.
   */
  @RequiresEdt
  suspend fun selectResolverAndConfigFileType(module: Module, defaultConfigFiles: List<VirtualFile>): Triple<VersionResolverType, ConfigFileType, Boolean>? {
    val resolverType = selectResolverType(module) ?: return null
    // A new file is created only when no default config file exists at all.
    val createNewConfigFile = defaultConfigFiles.isEmpty()
    val configFileTypeToUpdate = when {
      defaultConfigFiles.size == 1 -> {
        val fileToUpdate = defaultConfigFiles.first()
        ConfigFileType.getByExtension(fileToUpdate.extension ?: "")
      }
      else -> selectFileToUpdate(module)
    } ?: return null
    return Triple(resolverType, configFileTypeToUpdate, createNewConfigFile)
  }

  @RequiresEdt
  private suspend fun selectResolverType(module: Module): VersionResolverType? {
    // In unit test mode Header is chosen without a popup, so tests never wait on the UI.
    return if (ApplicationManager.getApplication().isUnitTestMode) {
      VersionResolverType.Header
    } else {
      suspendCancellableCoroutine { cont ->
        VersionResolverChooserPopup.show(module) { resolverType ->
          cont.resume(resolverType)
        }
      }
    }
  }

  @RequiresEdt
  private suspend fun selectFileToUpdate(module: Module): ConfigFileType? {
    return suspendCancellableCoroutine { cont ->
      ConfigFileTypeChooserPopup.show(module) { fileTypeName ->
        val configFileType = ConfigFileType.getByExtension(fileTypeName.lowercase())
        cont.resume(configFileType)
      }
    }
  }

  @RequiresBackgroundThread
  @RequiresWriteLock
  fun getOrCreateConfigFile(defaultConfigFiles: List<VirtualFile>,
                            configFileTypeToUpdate: ConfigFileType,
                            createNewConfigFile: Boolean,
                            module: Module): VirtualFile? {
    return when {
      createNewConfigFile -> {
        // Uses only the first config directory. The new file is named application plus the first
        // extension of the chosen type, so a type whose first extension is yaml gives
        // application.yaml.
        val applicationConfigFolder = SpringBootModelConfigFileContributor.getConfigFileDirectories(module, false).firstOrNull() ?: return null
        applicationConfigFolder.createChildData(project, "application.${configFileTypeToUpdate.extensions.first()}")
      }
      defaultConfigFiles.size == 1 -> defaultConfigFiles.first()
      // With several files, the first one whose extension matches the chosen type wins, and null
      // is returned if none match.
      defaultConfigFiles.size > 1 -> {
        defaultConfigFiles.firstOrNull { configFileTypeToUpdate.matches(it.extension ?: "") }
      }
      else -> null
    }
  }

  @RequiresBackgroundThread
  @RequiresWriteLock
  fun addBasicVersioningConfig(vFile: VirtualFile, resolverType: VersionResolverType) {
    // Files that no contributor handles are left unchanged.
    val contributor = SpringBootModelConfigFileContributor.getContributor(vFile) ?: return
    // Each resolver type maps to exactly one key and value. The media type key puts
    // application/json in brackets as a map key.
    val (key, value) = when (resolverType) {
      VersionResolverType.Header -> "spring.mvc.apiversion.use.header" to "Api-Version"
      VersionResolverType.PathSegment -> "spring.mvc.apiversion.use.path-segment" to "0"
      VersionResolverType.QueryParam -> "spring.mvc.apiversion.use.query-parameter" to "version"
      VersionResolverType.MediaType -> "spring.mvc.apiversion.use.media-type-parameter.[\"application/json\"]" to "version"
    }
    contributor.addConfiguration(vFile, key, value, project)
  }

  companion object {
    fun getInstance(project: Project): SpringBootMvcApiVersioningSupportFixService = project.service()
  }
}
