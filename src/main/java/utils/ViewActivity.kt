package utils

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** The activity that hosts the view: its context, unwrapped through the context wrappers. */
val View.activity: Activity
    get() {
        var c = context
        while (c !is Activity) c = (c as ContextWrapper).baseContext
        return c
    }
