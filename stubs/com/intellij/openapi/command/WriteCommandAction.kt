// Stand-in for the IDE host's write commands: the action runs at once, one write at a time.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

private val writeLock = Any()

/**
 * The command name is ignored, and no undoable command is recorded as the IDE does.
 */
suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T = synchronized(writeLock) { action() }
