/*
 * Wraps bindService for one service class. bind() first drops any earlier binding, then binds with
 * auto-create, reports at once whether the request was accepted, and forwards the later connect
 * and disconnect events to the Callback. unbind() ends the binding. The held ServiceConnection
 * links the two methods and is null while nothing is bound.
 */
package com.tormelin.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Binds one of the app's services and passes the connection events to a callback. */
public class ServiceConnector {

    public interface Callback {
        /** Whether the bind request was accepted. */
        void onBindResult(boolean bRet);

        void onServiceConnected(ComponentName name, IBinder service);

        void onServiceDisconnected(ComponentName name);
    }

    private final Context context;
    private final Class<?> serviceClass;
    private ServiceConnection connection;

    public ServiceConnector(Context context, Class<?> serviceClass) {
        // Keeping the application context means the binding does not hold on to the caller, for
        // example an activity; the given context is used when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceClass = serviceClass;
    }

    public void bind(final Callback callback) {
        // Unbinding first means this object holds at most one connection at a time.
        unbind();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onServiceDisconnected(name);
            }
        };
        boolean bound = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
        // A refused bind is still unbound and forgotten, so a later unbind() finds nothing to
        // release.
        if (!bound) {
            context.unbindService(connection);
            connection = null;
        }
        // Runs synchronously inside bind(), before any onServiceConnected.
        callback.onBindResult(bound);
    }

    /** Drops the current binding, if any. */
    public void unbind() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
