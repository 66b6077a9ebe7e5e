/*
 * Tells whether the device is online by returning NetworkUtils.isConnected().
 */
package app.net;

import android.content.Context;

import com.tormelin.net.utils.NetworkUtils;

/**
 * 网络状态检查
 */
public class ConnectionChecker {

    /**
     * 是否联网
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected();
    }
}
