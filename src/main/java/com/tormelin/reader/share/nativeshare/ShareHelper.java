package com.tormelin.reader.share.nativeshare;

import android.app.Activity;
import android.content.Intent;

/** Shares content through the system share sheet (ACTION_SEND in a chooser). */
public final class ShareHelper {
    public static final int SHARE_REQUEST_CODE = 0x5348;

    private final Activity activity;
    private String contentType = "text/plain";
    private String textContent;
    private int requestCode = -1;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper with(Activity activity) {
        return new ShareHelper(activity);
    }

    public ShareHelper setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ShareHelper setTextContent(String textContent) {
        this.textContent = textContent;
        return this;
    }

    public ShareHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ShareHelper build() {
        return this;
    }

    /** Opens the chooser; with a request code the result comes back to onActivityResult. */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType(contentType).putExtra(Intent.EXTRA_TEXT, textContent);
        Intent chooser = Intent.createChooser(send, null);
        if (requestCode >= 0) {
            activity.startActivityForResult(chooser, requestCode);
        } else {
            activity.startActivity(chooser);
        }
    }
}
