/*
 * Forwards message unchanged to Toaster.postLongText; no other logic.
 */
package com.tormelin.common;

import com.tormelin.commonlib.common.Toaster;

public class ToastHelper {
    public static void showToast(String message){
        Toaster.postLongText(message);
    }
}
