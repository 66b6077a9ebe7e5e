/*
 * Keeps the app's dynamic launcher shortcuts for search, sign-in and resume reading in place on
 * API 25 and above. ensureShortcuts and refreshShortcuts both hand the application context to
 * onCreateIfNeed. On an IO coroutine, onCreateIfNeed uses a stored version number and the current
 * shortcut list to decide whether to call updateShortcuts and pushShortcuts. Each create method
 * builds a localized label, an icon and a GuideActivity intent from DeskIntentFactory under a
 * fixed shortcut ID.
 */
package com.tormelin.desk

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ShortcutInfo
import android.os.Build
import com.tormelin.commonlib.Preferences
import com.tormelin.commonlib.common.ResourceExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reader.changdu.com.reader.R
import shortcuts.DynamicShortcutHelper

object ChangduShortcutsManager {
    private val TAG: String = "ChangduShortcutsManager"

    /**
     * 每当当前的icon 发生变化尽量更新 SHORTCUTS_VERSION的库
     */
    private const val SHORTCUTS_VERSION = 2

    private const val CACHE_FILE_NAME = "SHORTCUTS_CACHE_FILE"

    private const val VERSION_KEY = "KEY_SHORTCUTS_VERSION"

    private fun createLastReadShortcut(context: Context): ShortcutInfo {
        val actionLastRead = DeskConstants.LAST_READ_ACTION
        val shortcutLabel = ResourceExtractor.getString(com.fenberen.pay.base.R.string.shortcut_resume)
        val shortcutIconRId = R.drawable.shortcut_last_read_icon
        val shortcutIntent = DeskIntentFactory.createIntent(actionLastRead, DeskConstants.LAST_READ_LABEL)
        return DynamicShortcutHelper.buildShortcut(
            context,
            DeskConstants.SHORTCUT_LAST_READ_ID,
            shortcutIconRId,
            shortcutLabel,
            shortcutIntent,
        )
    }

    private fun createSearchShortcut(context: Context): ShortcutInfo {
        val actionSearch = DeskConstants.SEARCH_ACTION
        val shortcutLabel = ResourceExtractor.getString(com.fenberen.pay.base.R.string.shortcut_search)
        val shortcutIconRId = R.drawable.shortcut_search_icon
        val shortcutIntent = DeskIntentFactory.createIntent(actionSearch, DeskConstants.SEARCH_LABEL)
        return DynamicShortcutHelper.buildShortcut(
            context,
            DeskConstants.SHORTCUT_SEARCH_ID,
            shortcutIconRId,
            shortcutLabel,
            shortcutIntent,
        )
    }

    private fun createSignInShortcut(context: Context): ShortcutInfo {
        val actionSignin = DeskConstants.SIGNIN_ACTION
        val shortcutLabel = ResourceExtractor.getString(com.fenberen.pay.base.R.string.shortcut_checkin)
        val shortcutIconRId = R.drawable.shortcut_signin_icon
        val shortcutIntent = DeskIntentFactory.createIntent(actionSignin, DeskConstants.SIGNIN_LABEL)
        return DynamicShortcutHelper.buildShortcut(
            context,
            DeskConstants.SHORTCUT_SIGNIN_ID,
            shortcutIconRId,
            shortcutLabel,
            shortcutIntent,
        )
    }

    private fun pushShortcuts(context: Context) {
        // The list order search, sign-in, last read is the order handed to setDynamicShortcuts.
        val shortcuts: MutableList<ShortcutInfo> = ArrayList<ShortcutInfo>()
        shortcuts.add(createSearchShortcut(context))
        shortcuts.add(createSignInShortcut(context))
        shortcuts.add(createLastReadShortcut(context))
        DynamicShortcutHelper.setDynamicShortcuts(context, shortcuts)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun onCreateIfNeed(context: Context, isForce: Boolean = false) {
        // Dynamic shortcuts exist from Android 7.1 (API 25), so earlier versions return here
        // before any coroutine starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        var isNeed = isForce
        AppCoroutineScope.getScope().launch(Dispatchers.IO) {
            // 快捷方式版本升级后需要重建一次
            if (!isForce && Preferences.getInstance().getInt(VERSION_KEY, 0) < SHORTCUTS_VERSION) {
                isNeed = true
                Preferences.getInstance().putInt(VERSION_KEY, SHORTCUTS_VERSION)
            }
            var isEmpty = true
            val shortcuts = DynamicShortcutHelper.getShortcuts(context)
            if (!shortcuts.isNullOrEmpty()) {
                isEmpty = false
            }
            // Returns when no rebuild is needed and shortcuts already exist. Otherwise
            // updateShortcuts runs only if shortcuts exist or a rebuild was requested, and
            // pushShortcuts always follows.
            if (!isNeed && !isEmpty) return@launch
            if (!isEmpty || isNeed) DynamicShortcutHelper.updateShortcuts(context)
            pushShortcuts(context)
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun ensureShortcuts(context: Context) {
        // The launched coroutine keeps this context, so the application context is passed rather
        // than a shorter-lived caller context.
        val appContext = context.applicationContext
        onCreateIfNeed(appContext)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun refreshShortcuts(context: Context) {
        val appContext = context.applicationContext
        // true skips both the version check and the existing-shortcut test, so on API 25+ every
        // call re-pushes the shortcuts.
        onCreateIfNeed(appContext, true)
    }
}
