/*
 * Web client for the directory WebViews. It returns true for every URL, so the rewritten anchor
 * hrefs never navigate and clicks depend on the injected onclick handler.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.content.Context
import android.webkit.WebView
import com.fenralia.app.model.view.WebBrowser

class MilitaryEncyclopediaDirectoryWebClient constructor(
    context: Context?,
    webView: WebBrowser?,
) : WebBrowser.WebClient(context, webView) {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {

        return true
    }
}
