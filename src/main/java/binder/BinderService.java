package binder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A bound service whose binder the subclass creates once. */
public abstract class BinderService<T extends IBinder> extends Service {
    private T binder;

    protected abstract T createBinder();

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = createBinder();
        }
        return binder;
    }
}
