/*
 * Holds an Activity and hands it back through getActivity.
 */
package com.tormelin.readEnd

import android.app.Activity

class ReadEndHost(private val activity: Activity) {
    fun getActivity(): Activity {
        return activity
    }
}
