package com.tormelin.commonlib.dialog;

import android.content.Context;

/**
 * A one-button message dialog (see ConfirmDialog).
 */
public class OneButtonDialog extends ConfirmDialog {
    public OneButtonDialog(Context context, int messageRes, int confirmRes) {
        super(context, messageRes, confirmRes);
    }
}
