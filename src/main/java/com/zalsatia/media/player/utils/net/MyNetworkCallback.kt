/*
 * Listens for connectivity changes, logs each network's transports and capabilities, and tells the
 * caller on the main thread whether a newly available network uses Wi-Fi. Two flags pair
 * onAvailable with onLost so the online and offline messages are logged once per transition, not
 * on every repeated callback. Both flags start true, so the very first onAvailable and the very
 * first onLost each log their message.
 */
package com.zalsatia.media.player.utils.net

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper

class MyNetworkCallback(
        private val connectivityManager: ConnectivityManager,
        private val callback: (isWifi: Boolean) -> Unit
) : ConnectivityManager.NetworkCallback() {

    /**
     * Set by every onLost and cleared by the first onAvailable after it, so the online message is
     * logged once per recovery.
     */
    private var isCalledOnLost = true
    /**
     * Mirror of isCalledOnLost: set by every onAvailable and cleared by the first onLost after it,
     * gating the offline message.
     */
    private var isCalledOnAvailable = true

    /**
     * The result callback is posted through this main-looper handler, so it runs on the main
     * thread whatever thread calls onAvailable.
     */
    private var uiHandler = Handler(Looper.getMainLooper())

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Timber.fi("onAvailable被调用，isCalledOnLost = $isCalledOnLost")
        // When capabilities come back null, nothing is logged and callback is not invoked, but the
        // flag logic below still runs.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        networkCapabilities?.run {
            val isWifi = hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val isCellular = hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            val isVPN = hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            val isInternet = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            // NET_CAPABILITY_VALIDATED only exists from API 23 (M), so older devices log without
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val isValidated = hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                Timber.fi("onAvailable：isInternet = $isInternet, isValidated = $isValidated, isWifi = $isWifi, isCellular = $isCellular, isVPN = $isVPN")
            } else {
                Timber.fi("onAvailable：isInternet = $isInternet, isWifi = $isWifi, isCellular = $isCellular, isVPN = $isVPN")
            }
            // Only the Wi-Fi flag reaches the caller; the cellular, VPN and internet flags are
            // only logged.
            uiHandler.post {
                callback.invoke(isWifi)
            }
        }
        isCalledOnAvailable = true
        if (!isCalledOnLost) {
            return
        }
        isCalledOnLost = false
        //有网了
        Timber.fi("有网了")
    }

    /**
     * Only logs; later capability updates for a network that is already available are not passed
     * to callback.
     */
    override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        Timber.fi("onCapabilitiesChanged，networkCapabilities = $networkCapabilities")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Timber.fi("onLost被调用，isCalledOnAvailable = $isCalledOnAvailable")
        // Set before the early return, so the next onAvailable logs again even when this onLost is
        // a repeat.
        isCalledOnLost = true
        if (!isCalledOnAvailable) {
            return
        }
        isCalledOnAvailable = false
        Timber.fi("没网了")
    }
}
