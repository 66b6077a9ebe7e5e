package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

/**
 * Basic Adapter interface that performs common operations to control SCAR ads.
 */
public interface e_2 {

    /**
     * Loads an ad.
     * @param context The current Context.
     * @param request The basic request for an ad.
     * @param callback The callback for the loaded ad.
     */
    void d(Context context, f4.d_2 request, h_2 callback);

    /**
     * Loads an ad.
     * @param context The current Context.
     * @param request The basic request for an ad.
     * @param callback The callback describing how to handle events.
     */
    void e(Context context, f4.d_2 request, g_2 callback);

    /**
     * Loads an ad into the given parent.
     * @param context The current Context.
     * @param parent The parent layout.
     * @param request The ad request.
     * @param adViewCallback The associated callback.
     */
    void f(Context context, RelativeLayout parent, f4.d_2 request, int refreshDelay, int screenOrientation, f_2 adViewCallback);

    /**
     * Shows an ad.
     * @param activity The current Activity.
     * @param placementId the placementId.
     * @param adString The string that identifies the ad to show.
     */
    void c(Activity activity, String placementId, String adString);

    /**
     * Collects signals for a format.
     * @param context The current context.
     * @param format The ad format.
     * @param signalCallback The callback called when signals are ready.
     */
    void b(Context context, String placementId, UnityAdFormat format, com.unity3d.scar.adapter.common.signals.b_2 signalCallback);

    /**
     * Collect Scar signals.
     * @param context The current context.
     * @param withVideo Whether signals were requested for video format.
     * @param scarSignalCallback The callback called when signals are ready.
     */
    void a(Context context, boolean withVideo, com.unity3d.scar.adapter.common.signals.b_2 scarSignalCallback);
}
