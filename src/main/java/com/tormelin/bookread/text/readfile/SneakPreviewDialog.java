/*
 * MessageDialog subclass that keeps the base's title, content and day-mode handling and only
 * supplies its own layout, dialog_sneak_preview.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.MessageDialog;

/**
 * 偷看对话框
 */
public class SneakPreviewDialog extends MessageDialog {

    public SneakPreviewDialog(Context context, String title, String content, boolean dayMode) {
        super(context, title, content, dayMode);
    }

    @Override
    protected View createView(Context context) {
        // Inflated without a parent and returned for the base dialog to use.
        return View.inflate(context, R.layout.dialog_sneak_preview, null);
    }
}
