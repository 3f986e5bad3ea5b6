// Stand-in for the IDE host's Spring search scopes.
package com.intellij.spring.search

import com.intellij.openapi.module.Module
import com.intellij.psi.search.GlobalSearchScope

object SpringGlobalSearchScopes {
  /** Production sources and libraries, and tests when asked for. */
  @JvmStatic fun runtime(module: Module, includeTests: Boolean) =
    GlobalSearchScope(if (includeTests) setOf("main", "lib", "test") else setOf("main", "lib"))
}
