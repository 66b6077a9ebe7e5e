/*
 * Declares an analytics-extending API for opening a URL by type, logging in and an onDestroy hook,
 * each taking an Activity.
 */
package com.tormelin.ec;

import android.app.Activity;

import com.tormelin.AnalyticsBase;

import sync.ErrorCallback;
import sync.ResultListener;

public interface ECApi extends AnalyticsBase {

    void openUrl(Activity activity, String type, ResultListener listener);

    void login(Activity activity, ErrorCallback listener);

    void onDestroy(Activity activity);
}
