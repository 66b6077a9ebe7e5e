/*
 * Gets the BookChapterInfo from an Activity that implements ChapterInfoProvider, or from the
 * Activity that holds a view. Any other Activity gives null.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;

import com.tormelin.bookread.text.ChapterInfoProvider;

public class ChapterInfoHelper {

	public static BookChapterInfo getChapterInfo(Activity conext) {
		if (conext instanceof ChapterInfoProvider) {
			return ((ChapterInfoProvider)conext).getChapterInfo();
		}
		
		return null;
	}

	public static BookChapterInfo getChapterInfoFromView(View v) {
		Activity context = com.tormelin.commonlib.common.ActivityUtils.getActivity(v);
		return getChapterInfo(context);
	}
}
