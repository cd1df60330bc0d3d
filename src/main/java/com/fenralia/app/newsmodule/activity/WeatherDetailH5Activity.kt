/*
 * Opens a weather page in a WebBrowser from the "WEATHER_URL" extra after clearing the web view's
 * cache and history. The activity exposes JavaScript bridge objects to the page. After each page
 * finishes loading, its title becomes the screen title. onDestroy destroys the web view.
 */
package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface
import com.fenralia.app.newsmodule.utils.XinZHiJavaScriptInterface
import kotlinx.android.synthetic.main.activity_weather_h5.*

class WeatherDetailH5Activity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_weather_h5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebBrowser.clearCache(true)
        mWebBrowser.clearHistory()

        val xinZHiJavaScriptInterface = XinZHiJavaScriptInterface()
        // The page reaches this object as window.xin_zhi.
        mWebBrowser.addJavascriptInterface(xinZHiJavaScriptInterface, "xin_zhi")
        val mjsi = MJavaScriptInterface(this, mWebBrowser)
        // One MJavaScriptInterface instance is registered under both "mfsign" and "android", so
        // both names reach the same object.
        mWebBrowser.addJavascriptInterface(mjsi, "mfsign")
        //添加媒体js接口
        mWebBrowser.addJavascriptInterface(mjsi, "android")

        val stringExtra = intent.getStringExtra("WEATHER_URL")
        // With no URL extra nothing loads and the view stays blank.
        stringExtra?.let {
            mWebBrowser.loadUrl(it)
        }

        mWebBrowser.webViewClient = object : WebBrowser.WebClient(this, mWebBrowser) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after every finished page, so in-page navigation updates the title
                // too.
                setTitle(view?.title)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The link is loaded here, then the base class result is returned.
                url?.let { view?.loadUrl(url) }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed after super.onDestroy.
        mWebBrowser.destroy()
    }
}
