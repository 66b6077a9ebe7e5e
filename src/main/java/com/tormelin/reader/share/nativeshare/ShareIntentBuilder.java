/*
 * Fluent builder for an ACTION_SEND intent carrying one text extra, optionally wrapped in the
 * system chooser.
 */
package com.tormelin.reader.share.nativeshare;

import android.content.Context;
import android.content.Intent;

/** Builds the system share intent (ACTION_SEND), optionally wrapped in the chooser. */
public class ShareIntentBuilder {
    private final Context context;
    /**
     * Used unless setType is called; whatever setType stores, null included, goes to the intent as
     * it is.
     */
    private String type = "text/plain";
    private String text;
    private boolean chooser;

    private ShareIntentBuilder(Context context) {
        this.context = context;
    }

    public static ShareIntentBuilder from(Context context) {
        return new ShareIntentBuilder(context);
    }

    public ShareIntentBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public ShareIntentBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareIntentBuilder useChooser() {
        chooser = true;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is created with a null title; without useChooser the plain send intent is
        // returned.
        return chooser ? Intent.createChooser(intent, null) : intent;
    }
}
