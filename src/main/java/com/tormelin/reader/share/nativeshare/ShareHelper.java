/*
 * Wraps a ShareIntentBuilder that is always set to use the chooser, and starts the share from the
 * given activity. The paired setters (setType and setContentType, setText and setTextContent) do
 * the same thing. build() is optional, since share() builds the intent itself when none was
 * cached.
 */
package com.tormelin.reader.share.nativeshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tormelin.commonlib.utils.LogUtils;

/**
 * Shares text through the system chooser from an activity; with a request code the result comes
 * back to the activity's onActivityResult.
 */
public class ShareHelper {
    public static final int SHARE_REQUEST_CODE = 10010;

    private final Activity activity;
    private final ShareIntentBuilder builder;
    /**
     * Stays -1 unless setRequestCode is called; Android treats a negative code like a plain start,
     * so no result is delivered to onActivityResult.
     */
    private int requestCode = -1;
    /**
     * Cached by build(); setters called after build() do not change it, because share() prefers
     * this copy.
     */
    private Intent intent;

    private ShareHelper(Activity activity) {
        this.activity = activity;
        this.builder = ShareIntentBuilder.from(activity).useChooser();
    }

    public static ShareHelper with(Activity activity) {
        return new ShareHelper(activity);
    }

    public ShareHelper setContentType(String type) {
        builder.setType(type);
        return this;
    }

    public ShareHelper setType(String type) {
        return setContentType(type);
    }

    public ShareHelper setTextContent(String text) {
        builder.setText(text);
        return this;
    }

    public ShareHelper setText(String text) {
        return setTextContent(text);
    }

    public ShareHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ShareHelper build() {
        intent = builder.build();
        return this;
    }

    public void share() {
        // A missing or finishing activity drops the share without any message; a missing handler
        // for the intent is logged rather than thrown.
        if (activity == null || activity.isFinishing()) return;
        try {
            activity.startActivityForResult(intent != null ? intent : builder.build(), requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.logException(e);
        }
    }

    public void startShare() {
        share();
    }
}
