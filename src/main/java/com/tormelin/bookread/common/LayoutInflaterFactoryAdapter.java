/*
 * Acts as a LayoutInflater factory that creates each view from its XML tag itself, passes the
 * created view to RewardLayouter.onViewInflated, and returns null when creation fails.
 */
package com.tormelin.bookread.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.commonlib.utils.LogUtils;

public class LayoutInflaterFactoryAdapter implements LayoutInflater.Factory {

    public static final String TAG = "LayoutInflaterFactoryAdapter";

    private final View createView2(String name, Context context, AttributeSet attrs) {
        View v = null;
        // A tag without a dot names a framework class. Only "View" (in any case) tries
        // android.view.; every bare tag then tries android.widget. and then android.webkit. until
        // one yields a view.
        int dotIndex = name.indexOf('.');
        if (-1 == dotIndex) {
            if ("View".equalsIgnoreCase(name)) {
                v = createViewByPrefix(name, context, attrs, "android.view.");
            }
            if (v == null) {
                v = createViewByPrefix(name, context, attrs, "android.widget.");
            }
            if (v == null) {
                v = createViewByPrefix(name, context, attrs, "android.webkit.");
            }
        } else {
            // A qualified name, such as a custom view, is created as written, with no prefix.
            v = createViewByPrefix(name, context, attrs, null);
        }
        return v;
    }

    private View createViewByPrefix(String name, Context context, AttributeSet attrs, String prefix) {
        View result = null;
        try {
            result = LayoutInflater.from(context).createView(name, prefix, attrs);
            LayoutInflater.from(context).createView(name, prefix, attrs);
            RewardLayouter.onViewInflated(result);
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        return result;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return createView2(name, context, attrs);
    }

}
