/*
 * Shows a list popup offering "Properties" and "YAML" as configuration file types and passes the
 * label the user picks to a callback supplied by the caller. The static show entry builds the
 * popup around a private step that holds that callback, so each call gets its own popup and step.
 * The show entry must run on the event dispatch thread.
 */
package com.intellij.spring.boot.mvc.apiversioning.ui

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.spring.boot.mvc.SpringBootMvcBundle
import com.intellij.ui.popup.list.ListPopupImpl
import com.intellij.util.concurrency.annotations.RequiresEdt

internal class ConfigFileTypeChooserPopup private constructor(
    project: Project,
    step: ListPopupStep<String>
) : ListPopupImpl(project, step) {

    companion object {
        @RequiresEdt
        internal fun show(module: Module, onChosen: (String) -> Unit) {
            ConfigFileTypeChooserPopup(module.project, ConfigFileTypeChooserPopupStep(onChosen)).also {
                it.showCenteredInCurrentWindow(module.project)
            }
        }
    }

    init {
        adText = SpringBootMvcBundle.message("spring.boot.config.file.type.choose.popup.ad")
    }

    private class ConfigFileTypeChooserPopupStep(
        private val onChosen: (String) -> Unit
    ) : BaseListPopupStep<String>(
        SpringBootMvcBundle.message("spring.boot.config.file.type.choose.popup.title"),
        listOf("Properties", "YAML")
    ) {

        /**
         * Any selection closes the popup. A null value is dropped, so the callback only ever
         * receives one of the two list labels.
         */
        override fun onChosen(selectedValue: String?, finalChoice: Boolean): PopupStep<*>? {
            if (selectedValue != null) {
                onChosen(selectedValue)
            }
            return PopupStep.FINAL_CHOICE
        }
    }
}
