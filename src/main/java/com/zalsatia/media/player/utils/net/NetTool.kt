/*
 * Stateless helper that reports whether the active network uses Wi-Fi. It reads
 * NetworkCapabilities on API 23 and later and falls back to the deprecated NetworkInfo on older
 * releases.
 */
package com.zalsatia.media.player.utils.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetTool {

    /**
     * True when the active network goes over Wi-Fi; no network, or mobile data, gives false.
     */
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        // A missing service, or one that is not a ConnectivityManager, gives false instead of
        // throwing.
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No active network, or no capabilities for it, both give false.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        }
        @Suppress("DEPRECATION")
        val info = cm.activeNetworkInfo
        @Suppress("DEPRECATION")
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
