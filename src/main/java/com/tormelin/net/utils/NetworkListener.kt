/*
 * Keeps a process-wide cached view of connectivity by registering one NetworkCallback with
 * ConnectivityManager and writing volatile fields from its callbacks, so readers on other threads
 * see the latest values. register needs a non-null Context; until it succeeds, the Wi-Fi and
 * cellular checks fall back to direct NetworkChecker queries, and isConnected registers on its
 * first call with a context. onAvailable, onLost and onUnavailable re-query connectivity through
 * the stored context, while onCapabilitiesChanged also caches the capabilities that the transport
 * checks read. unregister drops the callback and the context, and the fields keep their last
 * values.
 */
package com.tormelin.net.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.tormelin.net.app.NetInit

class NetworkListener private constructor() : ConnectivityManager.NetworkCallback() {
    private var context: Context? = null

    @Volatile
    private var lastUpdateTime: Long = 0
    @Volatile private var connected = true
    @Volatile private var registered = false
    @Volatile private var capabilities: NetworkCapabilities? = null

    /**
     * Five minutes in milliseconds (5 × 60000 = 300000), consulted only while the cached state is
     * disconnected.
     */
    private val reCheckIntervalMs = 5 * 60_000

    companion object {
        /**
         * SYNCHRONIZED lazy creation gives one listener per process even when first touched from
         * several threads. register and unregister hand this same object to ConnectivityManager.
         */
        private val instanceHolder: Lazy<NetworkListener> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                NetworkListener()
            }

        @JvmStatic
        val instance: NetworkListener
            get() = instanceHolder.value

        @JvmStatic
        fun isNetworkConnected(context: Context?): Boolean {
            // A null context yields true, so a callback that arrives after unregister has cleared
            // the context marks the state connected.
            if (context == null) {
                return true
            }
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return isNetworkConnectedBy(cm)
        }

        @JvmStatic
        fun isNetworkConnectedBy(cm: ConnectivityManager?): Boolean {
            if (cm == null) {
                return false
            }
            try {
                return NetworkChecker.isInternetConnectedBy(cm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Re-queries instead of trusting the callback's own signal, and drops cached capabilities when
     * offline so the Wi-Fi and cellular checks then return false.
     */
    private fun refreshState(tag: String) {
        setConnected(isNetworkConnected(context))
        if (NetInit.isDebug()) {
            Logger.log(
                "$tag, isNetworkConnected is: $connected" +
                        " Thread.currentThread().getName: " + Thread.currentThread().getName()
            )
        }
        if (!connected) {
            capabilities = null // 断网了，清理下
        }
    }

    /**
     * Every state write goes through here, so lastUpdateTime marks the last check, which
     * isConnected uses to age a disconnected result.
     */
    private fun setConnected(value: Boolean) {
        connected = value
        lastUpdateTime = System.currentTimeMillis()
    }

    fun isConnected(context: Context?): Boolean {
        if (context != null && !registered) {
            register(context)
            return connected
        }
        val longTimeNotChange = System.currentTimeMillis() - lastUpdateTime
        // Example: disconnected and last checked 301000 ms ago, which is at least 300000, so it
        // re-queries. A connected result is returned as cached however old it is.
        if (!connected) {
            if (longTimeNotChange >= reCheckIntervalMs) { // 超过一段时间未变化就重新取一下
                setConnected(isNetworkConnected(context))
                if (NetInit.isDebug()) {
                    Logger.log(
                        "NetworkListener isConnected LongTimeNotChange:$longTimeNotChange reget isNetworkConnected is: $connected"
                                + " Thread.currentThread().getName: " + Thread.currentThread().getName()
                    )
                }
            }
        }

        return connected
    }

    fun isCellularConnected(context: Context?): Boolean {
        if (registered) {
            return NetworkChecker.hasCellularTransport(capabilities)
        }
        return NetworkChecker.isCellularConnected(context)
    }

    fun isWifiConnected(context: Context?): Boolean {
        if (registered) {
            return NetworkChecker.hasWifiTransport(capabilities)
        }
        return NetworkChecker.isWifiConnected(context)
    }

    fun register(context: Context?) {
        if (null == context) {
            return
        }

        // Unregistering first keeps the single callback object from being registered twice and
        // replaces the stored context.
        if (registered) {
            unregister()
        }

        this.context = context

        val cm = this.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        try {
            // 初始化一次状态
            setConnected(isNetworkConnectedBy(cm))
            if (NetInit.isDebug()) {
                Logger.log(
                    "before NetworkCallback isNetworkConnected is: $connected" +
                            " Thread.currentThread().getName: " + Thread.currentThread().getName()
                )
            }
            // 注册网络状态监听
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /**
                 * 注册 NetworkCallback 监听网络改变
                 */
                cm.registerDefaultNetworkCallback(this)
            } else {
                // Below API 24 this request listens to any network using one of these four
                // transports instead of only the default network.
                cm.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                        .build(), this
                )
            }
            // Set only after registration succeeds. On failure the flag stays false and connected
            // is forced false, so the next isConnected call with a context tries to register
            // again.
            registered = true
        } catch (e: Exception) {
            e.printStackTrace()
            setConnected(false)
        }
    }

    fun unregister() {
        // Cleared before the context check, so the transport methods fall back to direct queries
        // even when no context was stored.
        registered = false
        val ctx = context ?: return

        val cm =
            ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            cm.unregisterNetworkCallback(this)
        } catch (e: Exception) {
        }
        context = null
    }

    /**
     * 网络可用的回调
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        refreshState("NetworkListener NetworkCallback onAvailable ")
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)

        setConnected(isNetworkConnected(this.context))
        // Connectivity is re-read through the stored context, while the capabilities passed in are
        // cached as they are for the Wi-Fi and cellular checks.
        capabilities = networkCapabilities

        if (NetInit.isDebug()) {
            Logger.log(
                "NetworkListener NetworkCallback onCapabilitiesChanged " +
                        "isNetworkConnected is: $connected" +
                        " Thread.currentThread().getName: " + Thread.currentThread().getName()
            )
        }
    }

    /**
     * 网络丢失的回调
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        refreshState("NetworkListener NetworkCallback onLost ")
    }

    /**
     * 网络不可用的回调
     */
    override fun onUnavailable() {
        super.onUnavailable()
        refreshState("NetworkListener NetworkCallback onUnavailable ")
    }
}
