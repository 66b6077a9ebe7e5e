/*
 * Wraps the launcher's dynamic shortcuts through ShortcutManager. Each call fetches the manager
 * again and does nothing, or returns null, when the system provides none. Callers build shortcuts
 * with buildShortcut, clear the old set with updateShortcuts, and install the new set with
 * setDynamicShortcuts.
 */
package shortcuts

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

/** The launcher's dynamic shortcuts of the app (ShortcutManager, API 25+). */
@TargetApi(Build.VERSION_CODES.N_MR1)
object DynamicShortcutHelper {
    /**
     * Null when the system has no ShortcutManager, which turns every method below into a no-op.
     */
    private fun manager(context: Context): ShortcutManager? =
        context.getSystemService(ShortcutManager::class.java)

    /**
     * The same label serves as both the short and the long label.
     */
    fun buildShortcut(context: Context, id: String, iconRes: Int, label: String, intent: Intent): ShortcutInfo =
        ShortcutInfo.Builder(context, id)
            .setShortLabel(label)
            .setLongLabel(label)
            .setIcon(Icon.createWithResource(context, iconRes))
            .setIntent(intent)
            .build()

    fun getShortcuts(context: Context): List<ShortcutInfo>? = manager(context)?.dynamicShortcuts

    /** Drops the shortcuts made before, so the next set replaces them. */
    fun updateShortcuts(context: Context) {
        manager(context)?.removeAllDynamicShortcuts()
    }

    fun setDynamicShortcuts(context: Context, shortcuts: List<ShortcutInfo>) {
        manager(context)?.setDynamicShortcuts(shortcuts)
    }
}
