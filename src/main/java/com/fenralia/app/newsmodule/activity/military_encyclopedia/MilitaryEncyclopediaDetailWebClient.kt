/*
 * Web client for the detail page's WebBrowser. It returns true for every URL, so the view never
 * navigates by itself; the constructor casts the view, and any non-WebBrowser view throws
 * ClassCastException.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.view.View
import android.webkit.WebView
import com.fenralia.app.model.view.WebBrowser

class MilitaryEncyclopediaDetailWebClient constructor(
    activity: MilitaryEncyclopediaDetailActivity,
    webView: View,
) : WebBrowser.WebClient(activity, webView as WebBrowser) {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return true
    }
}
