/*
 * Passes pay data to the context only if it is a ChapterItemListener: primary calls onItemHidden
 * and secondary calls onItemShown. Any other context is ignored.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

public final class PayActionDispatcher {

	public static void dispatchPrimary(Context context, PayActionData data) {
		if (context instanceof ChapterItemListener)
		((ChapterItemListener)context).onItemHidden(data);
	}
	
	public static void dispatchSecondary(Context context, PayActionData data) {
		if (context instanceof ChapterItemListener)
		((ChapterItemListener)context).onItemShown(data);
	}

	public static void handlePayData(ChapterItemListener l, PayActionData data) {
	}
	
}
