/*
 * Reads Spring MVC API-versioning settings from a module's Spring Boot configuration files and
 * turns them into a SpringApiVersioningConfiguration. getConfiguration caches the result per
 * module, and getConfigurationInternal builds it. It first collects the version resolvers and
 * gives up with null if there are none, then derives the supported versions, the detection flag,
 * the default version and the required flag. Every lookup goes through a
 * SpringBootConfigValueSearcher drained by collectAll. Any value containing PLACEHOLDER_PREFIX
 * counts as unresolved and is dropped or mapped to null.
 */
@file:JvmName("SpringBootMvcApiVersioningSupportKt")

package com.intellij.spring.boot.mvc.apiversioning

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.spring.boot.model.ConfigurationValueResult
import com.intellij.spring.boot.model.ConfigurationValueSearchParams
import com.intellij.spring.boot.model.SpringBootConfigValueSearcher
import com.intellij.spring.mvc.apiversioning.SpringWebApiVersioningSupport
import com.intellij.spring.mvc.apiversioning.model.SpringApiVersionResolver
import com.intellij.spring.mvc.apiversioning.model.SpringApiVersioningConfiguration
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.text.nullize

internal class SpringBootMvcApiVersioningSupport : SpringWebApiVersioningSupport {
  override fun getConfiguration(module: Module): SpringApiVersioningConfiguration? {
    // The cached value is keyed on the module and recomputed only when PSI in a language whose id
    // is in languagesToTrack changes.
    return CachedValuesManager.getManager(module.project).getCachedValue(module) {
      val value = getConfigurationInternal(module)
      CachedValueProvider.Result.create(value, PsiModificationTracker.getInstance(module.project).forLanguages { it.id in languagesToTrack })
    }
  }

  override fun getConfigurationLocations(module: Module): List<SmartPsiElementPointer<PsiElement>> {
    val locations = buildList {
      // Every occurrence of each key is collected, so a property defined in several files yields
      // several locations.
      addAll(listOf(USE_HEADER_PROPERTY, USE_PATH_SEGMENT_PROPERTY, USE_QUERY_PARAMETER_PROPERTY).flatMap { collectAll(getSimplePropertyValueSearcher(module, it)) { r -> r.keyElement } })
      addAll(collectAll(getIndexedPropertyValueSearcher(module, USE_MEDIA_TYPE_PARAMETER_PROPERTY)) { r -> r.keyElement })
    }

    // Smart pointers let the returned locations outlive PSI reparses.
    return locations.map { it.createSmartPointer() }
  }

  override fun addBasicConfiguration(module: Module): Boolean {
    // Always reports success; the actual edit is delegated to the fix service.
    SpringBootMvcApiVersioningSupportFixService.getInstance(module.project).addBasicConfiguration(module)
    return true
  }

  private fun getConfigurationInternal(module: Module): SpringApiVersioningConfiguration? {
    val versionResolvers = getApiVersionResolvers(module)
    // Without any resolver the other versioning properties are ignored and the whole configuration
    // is null.
    if (versionResolvers.isEmpty()) return null

    val supportedVersions = getSupportedVersions(module)
    // Absent gives true, a placeholder gives null, and text other than exactly true or false, such
    // as "yes", gives null.
    val detectSupported = getPropertyValueOrDefault(module, DETECT_SUPPORTED_PROPERTY, { it.toBooleanStrictOrNull() }, true)

    val defaultVersionPropertyValue = getPropertyValue(module, DEFAULT_VERSION_PROPERTY)

    val defaultVersion = when {
      defaultVersionPropertyValue != null -> if (PLACEHOLDER_PREFIX in defaultVersionPropertyValue) null else defaultVersionPropertyValue
      else -> null
    }

    // singleOrNull means a key defined in two places is handled like an absent key.
    val versionRequiredText = collectAll(getSimplePropertyValueSearcher(module, VERSION_REQUIRED_PROPERTY)) { it.valueText }.singleOrNull()

    // Examples: required absent with default "1.0" gives false; both absent gives true; required
    // absent with default "${v}" gives null, meaning unknown.
    val versionRequired = when {
      versionRequiredText != null -> if (PLACEHOLDER_PREFIX in versionRequiredText) null else versionRequiredText.toBooleanStrictOrNull()
      defaultVersionPropertyValue == null -> true
      PLACEHOLDER_PREFIX in defaultVersionPropertyValue -> null
      else -> false
    }

    return SpringApiVersioningConfiguration(versionRequired, defaultVersion, detectSupported, supportedVersions, versionResolvers)
  }

  private fun getApiVersionResolvers(module: Module): List<SpringApiVersionResolver> {
    // spring.mvc.apiversion.use

    val headerResolver = getPropertyValue(module, USE_HEADER_PROPERTY).nullizePlaceholder()?.let { SpringApiVersionResolver.Header(it) }
    // The segment must parse as an Int: "1" becomes Segment(1), while "v1" yields no resolver.
    val pathSegmentResolver = getPropertyValue(module, USE_PATH_SEGMENT_PROPERTY).nullizePlaceholder()?.toIntOrNull()?.let { SpringApiVersionResolver.Segment(it) }
    val queryParamResolver = getPropertyValue(module, USE_QUERY_PARAMETER_PROPERTY).nullizePlaceholder()?.let { SpringApiVersionResolver.QueryParam(it) }

    // A media-type resolver is made only when exactly one map entry exists; two entries give none.
    val mediaTypeResolver = getMediaTypeParameter(module)
      .singleOrNull()
      ?.takeIf { PLACEHOLDER_PREFIX !in it.second } // ignore placeholder (unresolved) values
      ?.let { (mediaType, paramName) -> SpringApiVersionResolver.MediaType(mediaType, paramName) }

    // Resolvers are listed in the order header, path segment, query parameter, media type.
    return listOfNotNull(headerResolver, pathSegmentResolver, queryParamResolver, mediaTypeResolver)
  }

  /**
   * Returns an empty list when the key is absent, but null when it is present and yields no usable
   * option.
   */
  private fun getSupportedVersions(module: Module): List<String>? {
    // spring.mvc.apiversion.supported

    val values = collectAll(getSimplePropertyValueSearcher(module, SUPPORTED_VERSIONS_PROPERTY)) { it }
    if (values.isEmpty()) {
      return emptyList()
    }

    val options = values
      .flatMap { it.valueText.nullizePlaceholder()?.split(',')?.mapNotNull { option -> option.trim().nullize(true) } ?: emptyList() }

    return options.takeUnless { it.isEmpty() }
  }

  private fun getMediaTypeParameter(module: Module): List<Pair<String, String>> {
    val values = mutableListOf<Pair<String, String>>()

    // The map key is the media type and the value is the parameter name; entries lacking either
    // are skipped, and returning true keeps the search going.
    getIndexedPropertyValueSearcher(module, USE_MEDIA_TYPE_PARAMETER_PROPERTY).process { result ->
      val mediaType = result.keyIndexText
      val paramName = result.valueText
      if (mediaType != null && paramName != null) {
        values += mediaType to paramName
      }
      true
    }

    return values
  }

  // Utils
  private fun <T> getPropertyValueOrDefault(module: Module, propertyName: String, mapFunction: (String) -> T?, defaultValue: T?): T? {
    // For a placeholder, mapFunction is never called and null is returned instead of the default.
    val propertyValue = getPropertyValue(module, propertyName) ?: return defaultValue
    return if (PLACEHOLDER_PREFIX in propertyValue) null else mapFunction(propertyValue)
  }

  private fun getPropertyValue(module: Module, propertyName: String): String? {
    // Null when the key has no value or more than one value.
    return collectAll(getSimplePropertyValueSearcher(module, propertyName)) { it.valueText }.singleOrNull()
  }

  private fun getSimplePropertyValueSearcher(module: Module, keyName: String): SpringBootConfigValueSearcher {
    return SpringBootConfigValueSearcher(module, false, keyName, false, false, ConfigurationValueSearchParams.PROCESS_ALL_VALUES, null, null)
  }

  private fun getIndexedPropertyValueSearcher(module: Module, keyName: String): SpringBootConfigValueSearcher {
    return SpringBootConfigValueSearcher(module, false, keyName, false, false, ConfigurationValueSearchParams.PROCESS_ALL_VALUES, "", null) // keyIndex is needed to collect Map values
  }

  private fun String?.nullizePlaceholder(): String? {
    return when {
      this == null -> null
      PLACEHOLDER_PREFIX in this -> null
      else -> this
    }
  }

  /**
   * A collector returning null skips that result; the processor always returns true, so every
   * result is visited.
   */
  private fun <T> collectAll(searcher: SpringBootConfigValueSearcher, collector: (ConfigurationValueResult) -> T?): List<T> {
    return buildList {
      searcher.process { result ->
        addIfNotNull(collector(result))
        true
      }
    }
  }
}

const val USE_HEADER_PROPERTY = "spring.mvc.apiversion.use.header"
const val USE_PATH_SEGMENT_PROPERTY = "spring.mvc.apiversion.use.path-segment"
const val USE_QUERY_PARAMETER_PROPERTY = "spring.mvc.apiversion.use.query-parameter"
const val USE_MEDIA_TYPE_PARAMETER_PROPERTY = "spring.mvc.apiversion.use.media-type-parameter"

internal const val SUPPORTED_VERSIONS_PROPERTY = "spring.mvc.apiversion.supported"

internal const val DETECT_SUPPORTED_PROPERTY = "spring.mvc.apiversion.detect-supported"
internal const val DEFAULT_VERSION_PROPERTY = "spring.mvc.apiversion.default"
internal const val VERSION_REQUIRED_PROPERTY = "spring.mvc.apiversion.required"

/**
 * Compared with Language.id when choosing which PSI changes invalidate the cache.
 */
internal val languagesToTrack = setOf("Properties", "yaml")

/**
 * The check is a substring test, so "v${x}" counts as a placeholder too.
 */
internal const val PLACEHOLDER_PREFIX = "\${"
