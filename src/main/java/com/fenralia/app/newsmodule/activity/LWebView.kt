/*
 * Sets up a WebView subclass entirely in its initializer. It turns on JavaScript and DOM storage,
 * allows zoom gestures without on-screen controls, fixes text zoom at 100%, and picks a cache mode
 * from connectivity and API level. A settable maxHeight caps the measured height, and autoImgWidth
 * shrinks images already in the page. The nested chrome client takes the WebView out of its parent
 * while fullscreen content shows, then puts it back at the same index.
 */
package com.fenralia.app.newsmodule.activity

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.utils.SystemServiceManager

class LWebView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : WebView(context, attrs, defStyleAttr) {

    /**
     * Both secondary constructors lead to the three-argument one, so the init block runs once
     * whichever is used, including XML inflation through the two-argument form.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {

        webChromeClient = MyWebChromeClient(context, this)
        webViewClient = object : WebViewClient() {}

        val settings = settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.savePassword = false
        // When connected, the normal cache policy applies. When offline, cached copies are served
        // even if stale, before falling back to the network.
        if (checkNetwork(context)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        // KITKAT and above get a hardware layer and older releases a software one. From LOLLIPOP,
        // mixed content also runs in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        settings.textZoom = 100

        settings.databaseEnabled = true
        // On TIRAMISU and above this replaces the connectivity-based mode chosen earlier, so pages
        // are never read from cache there. Below it, app cache is enabled and the earlier mode
        // stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
        } else {
            settings.setAppCacheEnabled(true)
        }
        settings.loadsImagesAutomatically = true
        settings.setSupportMultipleWindows(false)
        settings.blockNetworkImage = false
        settings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        settings.loadWithOverviewMode = false
        settings.useWideViewPort = false
        settings.domStorageEnabled = true
        settings.setNeedInitialFocus(true)
        settings.defaultTextEncodingName = "utf-8"

        settings.defaultFontSize = 16
        settings.minimumFontSize = 12
        settings.setGeolocationEnabled(true)
        val dir = context.cacheDir.absolutePath

        settings.setGeolocationDatabasePath(dir)
        settings.databasePath = dir

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            settings.setAppCachePath(dir)
            settings.setAppCacheMaxSize(Long.MAX_VALUE)
        }
    }


    /**
     * A javascript: URL given to loadUrl runs in the current page instead of navigating. Each img
     * gets max-width 100% and auto height, so wide images scale down and keep their aspect ratio.
     */
    fun autoImgWidth() {
        val js =
                "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i]; img.style.maxWidth = '100%'; img.style.height = 'auto'; }})()"
        Log.w("autoImgWidth", js)
        loadUrl(js)
    }

    /**
     * Returns false both when there is no active network and when the active one is not connected.
     * It runs only during construction, so later connectivity changes leave the cache mode alone.
     */
    private fun checkNetwork(context: Context): Boolean {
        val connectivityManager = SystemServiceManager.getConnectivityManager(context)
        val networkInfo = connectivityManager.activeNetworkInfo ?: return false
        return networkInfo.isConnected
    }


    /**
     * Zero or less disables the cap. Example: with maxHeight 600, an offered height of 900
     * measures as full width × 600, while an offered 500 is measured normally.
     */
    var maxHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    /**
     * Views are moved only when the context is an Activity. Otherwise parentView stays null and
     * onHideCustomView returns early.
     */
    class MyWebChromeClient
        (val context: Context, val webview: WebView) : WebChromeClient() {

        private var myView: View? = null
        private var parentView: ViewGroup? = null
        private var parentIndex = -1

        @Override
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)

            try {
                myView = view
                view.setBackgroundColor(Color.BLACK)
                if (context is Activity) {
                    // A missing or non-ViewGroup parent throws here, and the catch below only
                    // prints it.
                    parentView = webview.parent as ViewGroup
                    parentIndex = parentView!!.indexOfChild(webview)
                    parentView!!.removeView(webview)
                    val contentView = context.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)

                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    context.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )

                    contentView.addView(view)


                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @Override
        override fun onHideCustomView() {
            super.onHideCustomView()

            try {

                // Null when show never ran or the context was not an Activity, so there is nothing
                // to restore.
                if (parentView == null) {
                    return
                }

                if (context is Activity) {
                    val contentView = context.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

                    // Clears only the fullscreen bit set on show and keeps the other window flags.
                    // Orientation returns to unspecified, not to any earlier request.
                    val params = context.window.attributes
                    params.flags =
                            params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    context.window.attributes = params
                    context.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                    contentView.removeView(myView)
                }

                // Reinserting at the saved index keeps the sibling order it had before.
                parentView!!.addView(webview, parentIndex)

            } catch (e: Exception) {

                e.printStackTrace()
            }

        }


    }
}
