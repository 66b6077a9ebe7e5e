package com.tormelin.bookread.common.view;

import android.content.Context;

import com.tormelin.commonlib.dialog.CommonDialog;

/** The reader's dialogs: built with the app's styled dialog builder. */
public final class ReadDialog {
    private ReadDialog() {
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        /** With the dialog theme; cancelable says whether back or an outside touch cancels it. */
        public Builder(Context context, int themeResId, boolean cancelable) {
            super(context, themeResId);
            setCancelable(cancelable);
        }
    }
}
