package com.tormelin.net.utils;

import com.tormelin.net.app.NetInit;

/** Whether the device has a network with internet access, for the application context NetInit holds. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return NetworkChecker.INSTANCE.isInternetConnected(NetInit.INSTANCE.getApplicationContext());
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isAvailable() {
        return isConnected();
    }
}
