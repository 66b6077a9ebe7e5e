/*
 * Desk entry points: refreshAll ensures the shortcuts and then updates the widgets, while the
 * other two refresh only the widgets or force-rebuild only the shortcuts.
 */
package com.tormelin.desk

import android.content.Context

object DeskWidgetUpdater {
    fun refreshAll(context: Context) {
        ChangduShortcutsManager.ensureShortcuts(context)
        ChangduAppWidgetManager.updateWidgets(context)
    }

    fun refreshWidgets(context: Context) {
        ChangduAppWidgetManager.refreshWidgets(context)
    }

    fun refreshShortcutsOnly(context: Context) {
        ChangduShortcutsManager.refreshShortcuts(context)
    }
}
