package com.tormelin.commonlib.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service whose subclass supplies its binder (null: the service can only be started). */
public abstract class BaseService extends Service {

    protected abstract IBinder createBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return createBinder();
    }
}
