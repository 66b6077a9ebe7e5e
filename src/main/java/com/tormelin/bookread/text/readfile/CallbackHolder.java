/*
 * Holds a nested callback interface that reports a single dismissal.
 */
package com.tormelin.bookread.text.readfile;

public class CallbackHolder {
    public interface Dismissible {
        void onDismiss();
    }
}
