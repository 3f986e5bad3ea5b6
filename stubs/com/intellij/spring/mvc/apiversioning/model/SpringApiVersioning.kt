// Stand-in for the IDE host's Spring MVC API versioning model.
package com.intellij.spring.mvc.apiversioning.model

sealed class SpringApiVersionResolver {
  data class Header(val headerName: String) : SpringApiVersionResolver()
  data class Segment(val index: Int) : SpringApiVersionResolver()
  data class QueryParam(val paramName: String) : SpringApiVersionResolver()
  data class MediaType(val mediaType: String, val paramName: String) : SpringApiVersionResolver()
}

data class SpringApiVersioningConfiguration(val versionRequired: Boolean?, val defaultVersion: String?, val detectSupported: Boolean?,
                                            val supportedVersions: List<String>?, val versionResolvers: List<SpringApiVersionResolver>)
