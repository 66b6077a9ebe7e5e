/*
 * Decides when to show a dialog that asks the user to pin the bookshelf home-screen widget, from
 * two triggers: reaching a chapter, and checking in. Each trigger first passes the shared gate in
 * canShowGuide, then reads its own limits from the user config and compares them with stored
 * counters. Only if every check passes does it show the dialog and add one to both of its
 * counters. Lifetime counts are stored as plain ints, and daily counts as "dayIndex=count" strings
 * that read as 0 once the day index changes. The chapter trigger also records the activity it
 * showed in, so it fires at most once per activity until resetLastActivity clears that.
 */
package com.tormelin.desk.dialog

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.ReadViewerInfo
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.commonlib.Preferences
import com.tormelin.commonlib.common.ActivityUtils
import com.tormelin.config.ComponentsGuideVo
import com.tormelin.desk.AppHelper
import com.tormelin.desk.BookShelfAppWidgetProvider
import com.tormelin.desk.appwidget.AppWidgetApi
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import date.DateHelper
import config.ConfigManager

object AppWidgetAddGuideDialogManager {

    private const val TAG = "AppWidgetDialogManager"

    private const val CACHE_FILE = "AppWidgetAddGuideCacheFile"
    private const val KEY_CHECK_IN_DAILY = "KEY_SHOW_BOOK_SHELF_APP_WIDGET_ADD_GUIDE_DIALOG_CHECK_IN_DAILY"
    private const val KEY_CHECK_IN_ALL = "KEY_SHOW_BOOK_SHELF_APP_WIDGET_ADD_GUIDE_DIALOG_CHECK_IN_ALL"
    private const val KEY_READ_CHAPTER_DAILY = "KEY_SHOW_BOOK_SHELF_APP_WIDGET_ADD_GUIDE_DIALOG_READ_CHAPTER_DAILY"
    private const val KEY_READ_CHAPTER_ALL = "KEY_SHOW_BOOK_SHELF_APP_WIDGET_ADD_GUIDE_DIALOG_READ_CHAPTER_ALL"

    /**
     * Returns true only when the platform supports pinning widgets and no bookshelf widget is
     * already placed; both triggers check this before anything else.
     */
    private fun canShowGuide(context: Context): Boolean {
        // 判断系统兼容
        if (!AppWidgetApi.isPinAppWidgetSupported(context)) {
            return false
        }
        // 是否已经添加小组件
        if (hasBookShelfWidget(context)) {
            return false
        }
        return true
    }

    /**
     * Parses the "day=count" string written by saveReadCount and returns the count only when the
     * stored day equals the given day; for example "19500=2" gives 2 for day 19500 and 0 for day
     * 19501. A missing, malformed or non-numeric value also gives 0.
     */
    private fun readCount(key: String, day: Long): Int {
        val saveDataString = Preferences.get().getString(key, "")
        return if (!TextUtils.isEmpty(saveDataString)) {
            try {
                val infos = saveDataString!!.split("=")
                if (infos.size >= 2) {
                    val savedDayIndex = infos[0].toLong()
                    if (savedDayIndex == day) {
                        infos[1].toInt()
                    } else {
                        0
                    }
                } else {
                    0
                }
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }
    }

    private fun hasBookShelfWidget(context: Context): Boolean {
        val widgetIds = AppWidgetApi.getWidgetIds(context, BookShelfAppWidgetProvider::class.java)
        // A null id array is treated the same as an empty one, meaning no widget is placed.
        return widgetIds?.isNotEmpty() == true
    }

    private fun showBookShelfAppWidgetAddGuideDialog(activity: FragmentActivity, resetLastActivityOnClose: Boolean = false) {
        // Only the chapter trigger passes true, so only it takes part in the once-per-activity
        // rule.
        if (resetLastActivityOnClose) {
            lastActivityName = activity.toString()
        }

        // The coroutine holds only a weak reference, so it can skip the dialog without keeping the
        // activity alive if that activity is gone or destroyed by the time the coroutine runs.
        val weakReference = WeakReference(activity)

        // The dialog is shown later on the main dispatcher; the callers update their counters as
        // soon as this call returns, before this block runs.
        AppHelper.appScope.launch(Dispatchers.Main) {
            val activity = weakReference.get()
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return@launch
            }

            DialogFragmentHelper.show(activity, object : DialogFragmentHelper.DialogFragmentCreator {
                override fun create(activity: FragmentActivity?): DialogFragment? {
                    activity ?: return null
                    val viewHolder = AppWidgetAddGuideViewHolder(activity)
                    viewHolder.setData(getGuideConfig())

                    val dialog = BookShelfAppWidgetAddGuideDialog()
                    dialog.setViewHolder(viewHolder)
                    return dialog
                }
            }, BookShelfAppWidgetAddGuideDialog.TAG)
        }
    }

    // 记录最后一次弹出引导的页面
    private var lastActivityName: String? = null

    /**
     * 小组件引导
     */
    fun showOnReadChapter(
        activity: FragmentActivity?,
        chapterInfo: BookChapterInfo?,
        readViewerInfo: ReadViewerInfo? = null,
    ) {
        // A reader that is busy or blocked suppresses the guide; a null readViewerInfo skips this
        // check.
        activity ?: return
        chapterInfo ?: return
        if (readViewerInfo != null) {
            if (readViewerInfo.isBusy() || readViewerInfo.isBlocked()) {
                return
            }
        }

        val context = activity.applicationContext
        // 使用场景不对
        if (!canShowGuide(context)) {
            return
        }
        // 是否预览
        if (chapterInfo.hasPreview()) {
            return
        }
        // 每次阅读弹一次
        if (TextUtils.equals(activity.toString(), lastActivityName)) {
            return
        }
        val guideConfig = getGuideConfig() ?: return
        // A zero or negative chapter threshold turns this trigger off.
        if (guideConfig.readChapterNum <= 0) {
            return
        }
        // The comparison uses chapterIndex + 1, so with readChapterNum 5 the guide can show from
        // chapterIndex 4 onward.
        if (chapterInfo.chapterIndex + 1 < guideConfig.readChapterNum) {
            return
        }
        // 弹出上限判断
        val showCountAll = Preferences.get().getInt(KEY_READ_CHAPTER_ALL, 0)
        // The lifetime count is never reset here, so once it reaches readChapterAllTimes this
        // trigger stays off.
        if (showCountAll >= guideConfig.readChapterAllTimes) {
            return
        }
        val currentDayIndex = DateHelper.getDayIndex(0)
        // The daily count is read against today's day index, so a count saved on another day reads
        // as 0.
        val showCountDaily = readCount(KEY_READ_CHAPTER_DAILY, currentDayIndex)
        if (showCountDaily >= guideConfig.readChapterDailyTimes) {
            return
        }

        showBookShelfAppWidgetAddGuideDialog(activity, true)

        // Both counters go up by one for each dialog this path launches.
        Preferences.get().putInt(KEY_READ_CHAPTER_ALL, showCountAll + 1)
        saveReadCount(KEY_READ_CHAPTER_DAILY, currentDayIndex, showCountDaily + 1)
    }

    /**
     * 小组件引导
     */
    fun showOnCheckIn(
        activity: FragmentActivity?,
    ) {
        activity ?: return

        val context = activity.applicationContext
        // 使用场景不对
        if (!canShowGuide(context)) {
            return
        }
        val guideConfig = getGuideConfig() ?: return
        // A zero or negative check-in value turns this trigger off.
        if (guideConfig.checkinNum <= 0) {
            return
        }

        // 弹出上限判断
        val showCountAll = Preferences.get().getInt(KEY_CHECK_IN_ALL, 0)
        if (showCountAll >= guideConfig.checkinAllTimes) {
            return
        }
        val currentDayIndex = DateHelper.getDayIndex(0)
        val showCountDaily = readCount(KEY_CHECK_IN_DAILY, currentDayIndex)
        if (showCountDaily >= guideConfig.checkinDailyTimes) {
            return
        }

        // No activity is recorded here, so check-ins are limited only by the daily and lifetime
        // counts.
        showBookShelfAppWidgetAddGuideDialog(activity)

        Preferences.get().putInt(KEY_CHECK_IN_ALL, showCountAll + 1)
        saveReadCount(KEY_CHECK_IN_DAILY, currentDayIndex, showCountDaily + 1)
    }

    private fun getGuideConfig(): ComponentsGuideVo? {
        val config = ConfigManager.getUserConfig()
        // A null user config or a null componentsGuideCfg gives null, which both triggers treat as
        // "do not show".
        return config?.componentsGuideCfg
    }

    private fun saveReadCount(key: String, dayIndex: Long, count: Int) {
        // The format must stay "day=count", because readCount splits on "=" and parses the two
        // parts.
        Preferences.get().putString(key, "${dayIndex}=${count}")
    }

    fun resetLastActivity() {
        // Lets the chapter trigger show again in the same activity, still subject to its counters.
        lastActivityName = null
    }

}
