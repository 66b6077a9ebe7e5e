package com.tormelin.unit

import android.app.Activity
import com.tormelin.commonlib.common.ActivityUtils
import com.tormelin.commonlib.utils.LogUtils

/** A null, finishing or destroyed activity can't show anything. */
fun Activity?.isActivityInvalid(): Boolean = ActivityUtils.isActivityInvalid(this)

fun logException(e: Throwable) = LogUtils.logException(e)
