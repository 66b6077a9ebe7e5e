package com.tormelin.advertise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The ad service's binder interface: configs and bundles travel as JSON text. The service runs in
 * the app's own process, so a bound binder is always the local Stub; no cross-process proxy.
 */
public interface IAdvertiseRewardService extends IInterface {
    void prepareAdvertise(String advertiseConfigs, String bundleJson, IAdvertiseListener listener) throws RemoteException;

    void requestAdvertise(int reqId, String advertiseConfigs, String bundleJson, IAdvertiseRewardListener listener) throws RemoteException;

    void cancelRequest(int reqId) throws RemoteException;

    abstract class Stub extends Binder implements IAdvertiseRewardService {
        private static final String DESCRIPTOR = "com.tormelin.advertise.IAdvertiseRewardService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service object behind the binder; null for a null or foreign binder. */
        public static IAdvertiseRewardService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAdvertiseRewardService ? (IAdvertiseRewardService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
