@file:JvmName("SpringBootMvcApiVersioningSupportKt")

package com.intellij.spring.boot.mvc.apiversioning

const val USE_HEADER_PROPERTY = "spring.mvc.apiversion.use.header"
const val USE_PATH_SEGMENT_PROPERTY = "spring.mvc.apiversion.use.path-segment"
const val USE_QUERY_PARAMETER_PROPERTY = "spring.mvc.apiversion.use.query-parameter"
const val USE_MEDIA_TYPE_PARAMETER_PROPERTY = "spring.mvc.apiversion.use.media-type-parameter"

internal const val SUPPORTED_VERSIONS_PROPERTY = "spring.mvc.apiversion.supported"

internal const val DETECT_SUPPORTED_PROPERTY = "spring.mvc.apiversion.detect-supported"
internal const val DEFAULT_VERSION_PROPERTY = "spring.mvc.apiversion.default"
internal const val VERSION_REQUIRED_PROPERTY = "spring.mvc.apiversion.required"

/**
 * Language IDs matched against the modification tracker so only configuration file edits
 * invalidate the cache.
 */
internal val languagesToTrack = setOf("Properties", "yaml")

/**
 * Any value containing this text is treated as unresolved and ignored.
 */
internal const val PLACEHOLDER_PREFIX = "\${"
