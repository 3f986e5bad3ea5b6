// Stand-in for the IDE host's list popup, on the terminal: it prints the step and reads the chosen number from standard input.
package com.intellij.ui.popup.list

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopupStep

open class ListPopupImpl(project: Project, private val step: ListPopupStep<*>) {
  var adText: String? = null

  fun showCenteredInCurrentWindow(project: Project) {
    println(step.getTitle())
    step.getValues().forEachIndexed { i, value -> println("  ${i + 1}. $value") }
    adText?.let { println(it) }
    print("> ")
    val chosen = readlnOrNull()?.trim()?.toIntOrNull()?.let { step.getValues().getOrNull(it - 1) }
    // The step that onChosen returns is ignored here, so no submenu follows a choice as it would
    // in the IDE.
    if (chosen == null) println("(cancelled)") else (step as ListPopupStep<Any?>).onChosen(chosen, true)
  }
}
