/*
 * Enumerates the four API version resolver kinds, each paired with a message key for its label.
 */
package com.intellij.spring.boot.mvc.apiversioning

enum class VersionResolverType (val i18nKey: String) {
  Header("spring.boot.api.version.resolver.header"),
  MediaType("spring.boot.api.version.resolver.media.type"),
  PathSegment("spring.boot.api.version.resolver.segment"),
  QueryParam("spring.boot.api.version.resolver.query.param");
}
