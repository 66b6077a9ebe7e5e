package com.tormelin.commonlib.dialog;

import android.content.Context;

/**
 * A one-button message dialog (see ConfirmDialog).
 */
public class PopupWindowManager extends ConfirmDialog {
    public PopupWindowManager(Context context, int messageRes, int confirmRes) {
        super(context, messageRes, confirmRes);
    }
}
