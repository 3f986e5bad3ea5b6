// Stand-in for the IDE host's list popup step.
package com.intellij.openapi.ui.popup.util

import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.openapi.ui.popup.PopupStep

open class BaseListPopupStep<T>(private val title: String?, private val values: List<T>) : ListPopupStep<T> {
  override fun getTitle() = title
  override fun getValues() = values
  override fun onChosen(selectedValue: T?, finalChoice: Boolean): PopupStep<*>? = PopupStep.FINAL_CHOICE
}
