/*
 * Sets one click listener on every view the constraint Group references; each click reports the
 * Group to the callback and is then tracked.
 */
package com.tormelin.kotlin.common

import android.view.View
import androidx.constraintlayout.widget.Group
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

fun Group.setAllOnClickListener(listener: GroupCallback) {
	referencedIds.forEach { ids ->
		val view = rootView.findViewById<View>(ids)!!
		view.setOnClickListener { v->
			listener.onGroup(this)
			SensorsDataAutoTrackHelper.trackViewOnClick(v)
		}
	}
}
