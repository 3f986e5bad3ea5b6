/*
 * Shows a popup listing every VersionResolverType by its localized name and hands the chosen enum
 * entry back to the caller.
 */
package com.intellij.spring.boot.mvc.apiversioning.ui

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.spring.boot.mvc.SpringBootMvcBundle
import com.intellij.spring.boot.mvc.apiversioning.VersionResolverType
import com.intellij.ui.popup.list.ListPopupImpl
import com.intellij.util.concurrency.annotations.RequiresEdt

internal class VersionResolverChooserPopup private constructor(
    project: Project,
    step: ListPopupStep<String>
) : ListPopupImpl(project, step) {

    companion object {
        @RequiresEdt
        internal fun show(module: Module, onChosen: (VersionResolverType) -> Unit) {
            // The keys are translated labels kept in enum order. If two entries translate to the
            // same text, associateBy keeps only the last one, so that label maps to it.
            val resolvers = VersionResolverType.entries.associateBy { SpringBootMvcBundle.message(it.i18nKey) }
            VersionResolverChooserPopup(
                module.project,
                VersionResolverChooserPopupStep(resolvers.keys.toList()) { resolvers[it]?.let(onChosen) }
            ).also {
                it.showCenteredInCurrentWindow(module.project)
            }
        }
    }
}
