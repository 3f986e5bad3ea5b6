// Stand-in for the IDE host's threading annotations.
package com.intellij.util.concurrency.annotations

annotation class RequiresEdt
annotation class RequiresBackgroundThread
annotation class RequiresWriteLock
