/*
 * Keeps one handler per module id, guarded by the instance lock; registering again for a module
 * replaces its handler. A request looks up the handler under the lock but calls it outside the
 * lock.
 */
package com.tormelin.commonlib.commonInterface;

import android.util.SparseArray;

import commoninterface.CommonInterface;
import commoninterface.CommonInterfaceParams;

/** Routes common-interface requests (module, code, params) to the handler the module registered. */
public final class CommonInterfaceManager {
    public static final CommonInterfaceManager INSTANCE = new CommonInterfaceManager();
    /** Returned when no handler is registered for the module. */
    public static final int NO_HANDLER = -3;

    private final SparseArray<CommonInterface> handlers = new SparseArray<>();

    private CommonInterfaceManager() {
    }

    public synchronized void registStateObserver(int module, CommonInterface handler) {
        handlers.put(module, handler);
    }

    public int CommonInterfaceID(int module, int code, CommonInterfaceParams params) {
        CommonInterface handler;
        synchronized (this) {
            handler = handlers.get(module);
        }
        if (handler == null) return NO_HANDLER;
        // Null params skip gather and spread, and the handler receives null; otherwise gather runs
        // before the handler and spread after it.
        if (params != null) params.gather();
        int r = handler.handle(code, params);
        if (params != null) params.spread();
        return r;
    }
}
