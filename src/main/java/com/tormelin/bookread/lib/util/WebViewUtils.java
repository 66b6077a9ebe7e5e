/*
 * Destroys a WebView and logs any Throwable instead of letting it propagate. With built-in zoom
 * controls on, the view is hidden at once and destroyed only after the zoom-controls timeout,
 * through a runnable posted on the view itself.
 */
package com.tormelin.bookread.lib.util;

import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.tormelin.commonlib.utils.LogUtils;

public class WebViewUtils {
	public static void destroySafely(final WebView webView) {
		try {
			destroyWithDelay(webView);
		} catch (Throwable e) {
			LogUtils.logError(e);
		}
	}

	private static void destroyWithDelay(final WebView webView) {
		// A null view is ignored.
		if (webView == null)
			return;

		// 如果不启用ZoomController，可以直接destroy
		if (!webView.getSettings().getBuiltInZoomControls())
			webView.destroy();

		// 启用了ZoomController时，先隐藏，等缩放控件超时后再destroy
		else {
			webView.setVisibility(View.GONE);
			long delay = ViewConfiguration.getZoomControlsTimeout();
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (webView != null)
							webView.destroy();
					} catch (Exception e) {
						LogUtils.logError(e);
					}
				}
			}, delay);
		}
	}
}
