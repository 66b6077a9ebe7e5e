package com.tormelin.desk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.tormelin.reader.activity.GuideActivity
import kotlinx.coroutines.CoroutineScope

/** What the widgets need from the app: its scope, and the intent that opens it. */
object AppHelper {
    val appScope: CoroutineScope
        get() = AppCoroutineScope.getScope()

    fun getScope(): CoroutineScope = appScope

    fun getCoroutineScope(): CoroutineScope = appScope

    /** Covers load in the background when the widget is built on the main thread. */
    fun shouldLoadAsync(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Opens the app at its entry screen, with the widget's extras. */
    fun createIntent(context: Context, extras: Bundle?): Intent {
        val intent = Intent(context, GuideActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        if (extras != null) {
            intent.putExtras(extras)
        }
        return intent
    }
}
