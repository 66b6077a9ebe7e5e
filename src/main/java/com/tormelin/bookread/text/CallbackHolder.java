/*
 * Declares a package-private callback that receives one String result.
 */
package com.tormelin.bookread.text;

public class CallbackHolder {
    interface StringCallback {
        void onResult(String error);
    }
}
