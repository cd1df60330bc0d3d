/*
 * Configures a WebView once, at construction: JavaScript, zoom without on-screen controls, DOM
 * storage, geolocation, fixed text sizes and a cache mode chosen from connectivity and platform
 * version. checkNetwork asks PermissionUtil for network access and reads the active network only
 * inside its callbacks, so the cache choice depends on those callbacks running before it returns.
 * Geolocation, database and application cache storage all point at the app cache directory.
 */
package com.lanmelor.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.utils.SystemServiceManager

@SuppressLint("SetJavaScriptEnabled")
class LWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {
    init {
        webChromeClient = WebChromeClient()
        webViewClient = WebViewClient()
        val settings = settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.savePassword = false
        // Default mode, which the connectivity check below may override; on Android 13 and newer a
        // later step overrides it again.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        if (checkNetwork(context)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            // When offline, cached pages are preferred over the network so previously loaded
            // content can still show.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        // API 19 and newer render on a hardware layer, with mixed content allowed in compatibility
        // mode from API 21; older versions use a software layer.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT >= 19) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT < 19) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
        settings.textZoom = 100
        settings.databaseEnabled = true
        // On Android 13 and newer this replaces the connectivity-based choice with LOAD_NO_CACHE;
        // older versions enable the application cache instead, whose path and size are set at the
        // end of init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) settings.cacheMode =
            WebSettings.LOAD_NO_CACHE else settings.setAppCacheEnabled(true)
        settings.setLoadsImagesAutomatically(true)
        settings.setSupportMultipleWindows(false)
        settings.blockNetworkImage = false
        settings.allowFileAccess = true
        // File URLs may load, but their scripts cannot read other files or other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false)
            settings.setAllowUniversalAccessFromFileURLs(false)
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= 19) settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN else settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NORMAL
        settings.setLoadWithOverviewMode(false)
        settings.setUseWideViewPort(false)
        settings.setDomStorageEnabled(true)
        settings.setNeedInitialFocus(true)
        settings.defaultTextEncodingName = "utf-8"
        settings.defaultFontSize = 16
        settings.minimumFontSize = 12
        settings.setGeolocationEnabled(true)
        val dir = context.cacheDir.absolutePath
        settings.setGeolocationDatabasePath(dir)
        settings.setDatabasePath(dir)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            settings.setAppCachePath(dir)
            settings.setAppCacheMaxSize(Long.MAX_VALUE)
        }
    }


    /**
     * Returns true only when a permission callback has set networkInfo to a connected network by
     * the time it returns; a refusal, or no callback by then, gives false.
     */
    private fun checkNetwork(context: Context): Boolean {
        var networkInfo: NetworkInfo ?= null
        val manager = SystemServiceManager.getConnectivityManager(context)

        // context must be a FragmentActivity; the cast fails for any other context.
        PermissionUtil.invokeNetWorkPermission(context as FragmentActivity, object : IPermissionsAgree {
            override fun onAgree() {
                networkInfo = manager.activeNetworkInfo

            }

            override fun hasPermissions() {
                networkInfo = manager.activeNetworkInfo

            }

            override fun onRefuse() {
            }
        })

        return if (networkInfo != null) {
            if (networkInfo!!.isConnected) {
                true
            } else false
        } else false
    }
}
