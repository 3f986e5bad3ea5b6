// Stand-in for the IDE host's popup steps.
package com.intellij.openapi.ui.popup

interface PopupStep<T> {
  fun getTitle(): String?

  companion object {
    val FINAL_CHOICE: PopupStep<*>? = null
  }
}

interface ListPopupStep<T> : PopupStep<T> {
  fun getValues(): List<T>
  fun onChosen(selectedValue: T?, finalChoice: Boolean): PopupStep<*>?
}
