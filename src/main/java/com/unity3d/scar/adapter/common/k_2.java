/*
 * Base for adapters that show ads kept in the concurrent map b, keyed by ad string, and pass
 * signal collection to field a, which this class never assigns. A show request for an unknown key
 * reports a NO_AD_ERROR through callback d instead of showing anything.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class k_2 implements e_2 {
    protected c<m_2> d;
    protected Map<String, f4.b_2> b = new ConcurrentHashMap<>();
    /**
     * The last ad handed to show, set before its show runs.
     */
    protected f4.b_2 c;
    protected com.unity3d.scar.adapter.common.signals.c a;

    public k_2 (c<m_2> callback) {
        this.d = callback;
    }

    @Override
    public void c(final Activity activity, String placementId, String adString) {
        // Only ads already stored in b under this ad string can be shown.
        final f4.b_2 ad = b.get(adString);

        if (null != ad) {
            c = ad;
            // run() reads the local ad, not field c, so a later call to this method cannot replace it
            // before the Runnable executes.
            l_2.a(new Runnable() {
                @Override
                public void run() {
                    ad.a(activity);
                }
            });
        } else {
            d.handleError(b_2.f(adString, placementId, "Could not find ad for placement '" + adString + "'."));
        }
    }

    @Override
    public void a(Context context, boolean withVideo, com.unity3d.scar.adapter.common.signals.b_2 scarSignalCallback) {
        a.a(context, withVideo, scarSignalCallback);
    }

    @Override
    public void b(Context context, String format, UnityAdFormat adFormat, com.unity3d.scar.adapter.common.signals.b_2 signalCallback) {
        a.b(context, format, adFormat, signalCallback);
    }
}
