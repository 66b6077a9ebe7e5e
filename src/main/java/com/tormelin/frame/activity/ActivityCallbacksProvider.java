/*
 * Implemented by the application context to hand ActivityContextHelper its attach listener, which
 * may be null.
 */
package com.tormelin.frame.activity;

public interface ActivityCallbacksProvider {
    ActivityAttachListener getActivityCallbacks();
}
