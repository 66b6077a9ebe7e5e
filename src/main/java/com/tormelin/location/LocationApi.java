/*
 * Contract for a location component that takes LocationRequests and is told when an activity is
 * created and destroyed.
 */
package com.tormelin.location;

import android.app.Activity;

import com.tormelin.AnalyticsBase;

import geo.LocationRequest;

public interface LocationApi extends AnalyticsBase {

    void request(LocationRequest locationRequest);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);


}
