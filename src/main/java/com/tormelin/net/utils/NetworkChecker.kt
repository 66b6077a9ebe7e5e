/*
 * Answers whether the device's current default network offers internet, cellular or Wi-Fi. Each
 * query follows the same path: a Context becomes a ConnectivityManager, its active network is
 * looked up, that network's NetworkCapabilities are fetched, and one capability or transport flag
 * is tested. Every public method returns false rather than throwing when any link in that chain is
 * null, and the capability fetch swallows exceptions. The object holds no state, so calls may come
 * in any order.
 */
package com.tormelin.net.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.tormelin.net.app.NetInit

object NetworkChecker {
    /**
     * Returns null for a null network or manager, and also when getNetworkCapabilities throws.
     * Callers therefore see a failed lookup the same as a network with no capabilities. The stack
     * trace is logged only in debug builds.
     */
    private fun getCapabilities(
        cm: ConnectivityManager?,
        network: Network?
    ): NetworkCapabilities? {
        if (network == null) {
            return null
        }

        var capabilities: NetworkCapabilities? = null
        if (cm != null) {
            try {
                capabilities = cm.getNetworkCapabilities(network)
            } catch (e: Exception) {
                if (NetInit.isDebug()) {
                    Logger.logError(Log.getStackTraceString(e))
                }
            }
        }
        return capabilities
    }

    fun isInternetConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return isInternetConnectedBy(cm)
    }

    /**
     * Only the active (default) network is examined, so another connected network that is not the
     * default does not count.
     */
    fun isInternetConnectedBy(cm: ConnectivityManager?): Boolean {
        if (cm == null) {
            return false
        }
        val activeNetwork = cm.activeNetwork
        if (activeNetwork == null) {
            return false
        }
        val capabilities = getCapabilities(cm, activeNetwork)
        if (capabilities == null) {
            return false
        }
        return hasInternetCapability(capabilities)
    }

    fun isCellularConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return isCellularConnectedBy(cm)
    }

    fun isCellularConnectedBy(cm: ConnectivityManager?): Boolean {
        if (cm == null) {
            return false
        }
        val activeNetwork = cm.activeNetwork
        if (activeNetwork == null) {
            return false
        }
        val capabilities = getCapabilities(cm, activeNetwork)
        if (capabilities == null) {
            return false
        }
        return hasCellularTransport(capabilities)
    }

    fun isWifiConnected(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return isWifiConnectedBy(cm)
    }

    fun isWifiConnectedBy(cm: ConnectivityManager?): Boolean {
        if (cm == null) {
            return false
        }
        val activeNetwork = cm.activeNetwork
        if (activeNetwork == null) {
            return false
        }
        val capabilities = getCapabilities(cm, activeNetwork)
        if (capabilities == null) {
            return false
        }
        return hasWifiTransport(capabilities)
    }

    /**
     * Tests only that the network claims internet access, not that the access has been validated,
     * so a captive-portal network can still report true.
     */
    fun hasInternetCapability(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) {
            return false
        }
        return capabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        )
    }

    fun hasCellularTransport(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) {
            return false
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun hasWifiTransport(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) {
            return false
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
