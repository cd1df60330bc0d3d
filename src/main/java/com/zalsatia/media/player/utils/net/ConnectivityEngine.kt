package com.zalsatia.media.player.utils.net

import android.content.Context
import android.net.ConnectivityManager

/**
 * Watches the default network through [MyNetworkCallback]; the listener gets isWifi on the main
 * thread each time a network becomes available. The context comes from [ContextHolder].
 */
class ConnectivityEngine {

    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: MyNetworkCallback? = null

    /**
     * A second call replaces the first listener.
     */
    fun registerNetworkChangeListener(listener: (isWifi: Boolean) -> Unit) {
        unregisterNetworkChangeListener()
        val cm = ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = MyNetworkCallback(cm, listener)
        cm.registerDefaultNetworkCallback(callback)
        connectivityManager = cm
        networkCallback = callback
    }

    fun unregisterNetworkChangeListener() {
        val cm = connectivityManager ?: return
        try {
            networkCallback?.let { cm.unregisterNetworkCallback(it) }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        networkCallback = null
        connectivityManager = null
    }
}
