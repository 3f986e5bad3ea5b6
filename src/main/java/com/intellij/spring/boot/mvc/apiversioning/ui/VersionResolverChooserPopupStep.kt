/*
 * List step used by VersionResolverChooserPopup: it takes its title from the bundle and shows the
 * given labels. On a non-null selection it forwards the label to the callback, then closes with
 * FINAL_CHOICE.
 */
package com.intellij.spring.boot.mvc.apiversioning.ui

import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.spring.boot.mvc.SpringBootMvcBundle

internal class VersionResolverChooserPopupStep(
    values: List<String>,
    private val onChosen: (String) -> Unit
) : BaseListPopupStep<String>(
    SpringBootMvcBundle.message("spring.boot.api.version.resolver.choose.popup.title"),
    values
) {

    override fun onChosen(selectedValue: String?, finalChoice: Boolean): PopupStep<*>? {
        if (selectedValue != null) {
            onChosen(selectedValue)
        }
        return PopupStep.FINAL_CHOICE
    }
}
