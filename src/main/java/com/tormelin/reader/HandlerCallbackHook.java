package com.tormelin.reader;

import android.os.Handler;
import android.os.Message;

import com.tormelin.commonlib.utils.CrashReporter;

/**
 * Callback put on the ActivityThread handler in place of its own one, which it keeps: a message
 * goes to the kept callback first; a throwable from it is reported and the message counts as
 * handled instead of bringing the process down. Messages the kept callback leaves (or all, when
 * there was none) go on to the handler.
 */
public class HandlerCallbackHook implements Handler.Callback {
    private final Handler.Callback origin;

    public HandlerCallbackHook(Handler.Callback origin) {
        this.origin = origin;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (origin == null) {
            return false;
        }
        try {
            return origin.handleMessage(msg);
        } catch (RuntimeException e) {
            CrashReporter.report(e);
            return true;
        }
    }
}
