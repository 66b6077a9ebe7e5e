/*
 * Checks that an activity's window has a decor view, retrying on failure and finally restarting or
 * killing the app. Each failure goes through handleRetryFailure until the retry limit is reached.
 * handleCrash then reads a launch counter kept in preferences across process restarts. A
 * successful check zeroes that counter once per process.
 */
package com.tormelin.kotlin.common

import android.app.Activity
import android.content.Intent
import android.os.Process
import android.util.Log
import com.tormelin.analytics.AnalyticsReporter
import org.json.JSONObject
import prefs.AppPreferences

/**
 * DecorView 兜底检测
 *
 *
 * 异常捕获处理
 * 重启app/退出app
 */
object DecorViewNullHandler {
	private const val LOG_TAG = "DecorViewIsNullHandler"
	/**
	 * Retries allowed after the first failure, so the check runs up to six times in all before
	 * handleCrash.
	 */
	private const val MAX_RETRY_COUNT = 5
	/**
	 * Crash restarts allowed in a row: stored counts 0, 1 and 2 restart the app, while 3 or more
	 * only report and exit.
	 */
	private const val LAUNCH_LIMIT = 3
	private const val LAUNCH_KEY = "decorview_try_launch_key"
	private const val PREFS_NAME = "decorview_try_data"

	/**
	 * Activity launched after a crash; when it is null, handleCrash still exits without
	 * restarting.
	 */
	var restartActivity: Class<out Activity>? = null

	/**
	 * Limits the counter reset to one successful write per process.
	 */
	private var dataReset = false

	private val DEBUG_CRASH: Boolean by lazy { false }

	fun guardActivity(activity: Activity?) {
		try {
			verifyDecorView(activity)
		} catch (e: Throwable) {
			handleRetryFailure(activity, 0, e)
		}
	}

	private fun verifyDecorView(activity: Activity?) {
		activity?.window?.decorView
			?: throw Exception("decorView is null $activity")
		checkDebugCrash()
		resetLaunchTimes()
	}

	private fun retryVerifyDecorView(activity: Activity?, retry: Int) {
		try {
			verifyDecorView(activity)
		} catch (e: Exception) {
			handleRetryFailure(activity, retry, e)
		}
	}

	/**
	 * When preferences are unavailable this yields LAUNCH_LIMIT, so handleCrash reports and exits
	 * instead of restarting.
	 */
	private fun getLaunchTimes(): Int =
		AppPreferences.instance?.getPreferences(PREFS_NAME)?.getInt(LAUNCH_KEY, 0)
			?: LAUNCH_LIMIT

	private fun handleRetryFailure(activity: Activity?, retry: Int, e: Throwable) {
		// Recursion depth grows by one per retry, and any throwable escaping the retry or crash
		// path is reported rather than rethrown.
		runCatching {
			if (retry < MAX_RETRY_COUNT) {
				retryVerifyDecorView(activity, retry + 1)
			} else {
				handleCrash(activity, e)
			}
		}.onFailure(AnalyticsReporter::reportException)
	}

	private fun handleCrash(activity: Activity?, e: Throwable) {
		val launchTime = getLaunchTimes()
		if (launchTime >= LAUNCH_LIMIT) {
			reportCrash(e, launchTime)
			exitApp(activity)
		} else {
			// Restarts only when the incremented count was stored; a failed write falls back to
			// reporting.
			if (incrementLaunchTimes(launchTime)) {
				startRestartActivity(activity)
				exitApp(activity)
			} else {
				reportCrash(e, launchTime)
				exitApp(activity)
			}
		}
	}

	private fun exitApp(activity: Activity?) {
		try {
			activity?.finish()
			Process.killProcess(Process.myPid())
		} catch (e: Exception) {
			AnalyticsReporter.reportException(e)
		}
	}

	private fun reportCrash(e: Throwable, launchTimes: Int) {
		val params = JSONObject().apply { put("tryLaunchTimes", launchTimes) }
		AnalyticsReporter.reportAppError(Log.getStackTraceString(e), params)
	}

	private fun resetLaunchTimes() {
		if (dataReset) return

		try {
			AppPreferences.instance?.let {
				AppPreferences.putInt(PREFS_NAME, LAUNCH_KEY, 0)
				dataReset = true
			}
		} catch (e: Throwable) {
			AnalyticsReporter.reportException(e)
		}
	}

	private fun startRestartActivity(activity: Activity?) {
		if (null == activity) return
		val rstClz: Class<out Activity> = restartActivity ?: return
		val rstIntent = Intent(activity, rstClz).apply {
			// NEW_TASK together with CLEAR_TASK starts the activity in a fresh task and removes
			// the task's existing activities.
			flags =
				Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
		}
		activity.startActivity(rstIntent)
	}

	/**
	 * 累加启动次数
	 *
	 * @param launchTimes 当前启动次数
	 * @return true, 设置成功; false, 设置失败，说明App存储出错
	 */
	private fun incrementLaunchTimes(launchTimes: Int): Boolean {
		try {
			AppPreferences.instance
				?.let { AppPreferences.putInt(PREFS_NAME, LAUNCH_KEY, launchTimes + 1);return true }
		} catch (e: Throwable) {
			AnalyticsReporter.reportException(e)
		}

		return false
	}

	private fun isDebugCrash(): Boolean = DEBUG_CRASH

	private fun checkDebugCrash() {
		isDebugCrash()
	}
}
