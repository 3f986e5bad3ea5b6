// Stand-in for the IDE host's application: unit-test mode, the event dispatch thread, read actions.
package com.intellij.openapi.application

import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class Application {
  /** False unless a test sets it. */
  var isUnitTestMode = false
}

object ApplicationManager {
  private val application = Application()
  @JvmStatic fun getApplication() = application
}

private object EdtDispatcher : CoroutineDispatcher() {
  override fun dispatch(context: CoroutineContext, block: Runnable) = SwingUtilities.invokeLater(block)
}

/** The Swing event dispatch thread. */
val Dispatchers.EDT: CoroutineContext get() = EdtDispatcher

/**
 * Runs the action at once on the calling thread with no read lock, unlike the IDE.
 */
suspend fun <T> readAction(action: () -> T): T = action()
