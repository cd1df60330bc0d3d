/*
 * Shows web content inside a fragment and passes the page a sort command. The page is given either
 * as a constructor argument, loaded when the view is set up, or later through setContent. The
 * lifecycle overrides forward pause, resume and teardown to the embedded browser. The webview
 * property is assigned in initView, and every other member reads it.
 */
package com.fenralia.app.newsmodule.activity.microlive

import android.content.Context
import android.webkit.WebSettings
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R

class MicroLiveWebViewFragment(var webContent: String? = null): BaseFragment(),IMicroLiveX {

   lateinit var webview: WebBrowser

    override fun getLayoutResID(): Int {
        return R.layout.fragment_microlive_webfragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initView() {
        // webview is lateinit, so setContent, callOrderJS and the lifecycle overrides throw if
        // they run before this assignment.
        webview = mRootView.findViewById<WebBrowser>(R.id.webview)
        webview.setNestedScrollingEnabled(true)
        webview.settings.loadWithOverviewMode = true
        webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview.settings.javaScriptEnabled = true
        webview.settings.setGeolocationEnabled(true)
        webview.settings.setDomStorageEnabled(true)
        webview.setInitialScale(25)
        webview.settings.useWideViewPort = true
        webview.webViewClient = object : WebBrowser.WebClient(activity, webview) {}

        if (null != webContent) {
            if (webContent != null) {
                // webContent is treated as a URL. A null value leaves the view blank until
                // setContent supplies one.
                webview.loadUrl(webContent!!)
            }
        }
    }

    fun setContent(url: String?) {
        if (url != null) {
            webview.loadUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()
        webview.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loading is stopped before destroy so the browser is released with no request still in
        // flight.
        webview.stopLoading()
        webview.destroy()
    }

    fun callOrderJS(order: Int) {
        // The order value is inserted into the script as an integer literal, so 2 calls
        // webViewListSort(2). The result callback is null, so any return value is discarded.
        webview.evaluateJavascript("javascript:webViewListSort($order)",null)
    }
}
