/*
 * Wraps a desk action string and a source label into an explicit ACTION_MAIN intent for
 * GuideActivity, stored under the changdu_uri and from keys.
 */
package com.tormelin.desk

import android.content.Intent
import android.os.Bundle
import com.tormelin.commonlib.AppContext
import com.tormelin.reader.activity.GuideActivity

object DeskIntentFactory {
    fun buildExtras(changduUri: String, from: String): Bundle {
        val extras = Bundle()
        extras.putString(DeskConstants.CHANGDU_URI_KEY, changduUri)
        extras.putString(DeskConstants.FROM_KEY, from)
        return extras
    }

    fun createIntent(changduUri: String, from: String): Intent {
        val extras = buildExtras(changduUri, from)
        // The intent is built from AppContext.context, so callers need not pass a Context.
        val intent = Intent(AppContext.context, GuideActivity::class.java)
        intent.setAction(Intent.ACTION_MAIN)
        intent.putExtras(extras)
        return intent
    }
}
