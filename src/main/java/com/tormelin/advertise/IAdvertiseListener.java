package com.tormelin.advertise;

import android.os.IInterface;
import android.os.RemoteException;

/** Ad-load callbacks across the ad service's binder; arguments travel as JSON text. */
public interface IAdvertiseListener extends IInterface {
    void onAdLoad(String advertise) throws RemoteException;

    void onAdError(String error) throws RemoteException;

    void onEvent(String eventName, String params) throws RemoteException;
}
