package com.tormelin.desk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

/** The app-wide scope of the desk features' background work (shortcuts, widgets). */
object AppCoroutineScope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun getScope(): CoroutineScope = scope
}
