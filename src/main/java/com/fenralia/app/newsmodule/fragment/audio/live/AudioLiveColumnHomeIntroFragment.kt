/*
 * Shows a program's HTML introduction in a WebView. newInstance stores the ArticleItem as a
 * parcelable under "data", and initArgs reads it back. initView configures the WebView, and
 * initOther then passes the item to updateUI, which fills script placeholders in the HTML and
 * loads it. The WebView's timers and rendering follow the fragment's resume and pause, and its
 * cache is cleared when the view is destroyed.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.util.WebViewUtils
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_program_home_intro.*

/**
 * 节目简介
 */
class AudioLiveColumnHomeIntroFragment : HqyNavFragment()
{

    private var programArticleItem: ArticleItem? = null // Parcel
    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_intro
    }

    override fun initArgs() {
        super.initArgs()
        val args = arguments
        // Null when no arguments were set; updateUI then loads an empty page.
        programArticleItem = if (args != null) args.getParcelable("data") else null
    }

    override fun initView() {
        loadingView = mLoadingView
        initStateView()
        initWebView()
    }

    fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.textSize = WebSettings.TextSize.NORMAL
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        // Together with useWideViewPort, the page is laid out at its viewport width and zoomed out
        // to fit the screen.
        webSettings.loadWithOverviewMode = true
        webSettings.savePassword = false
        webSettings.setSaveFormData(true)
        webSettings.databaseEnabled = true
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.defaultFontSize = 16
        webSettings.minimumFontSize = 8
        // Accepting third-party cookies is a per-WebView setting only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
        webSettings.setGeolocationEnabled(true) // 启用地理定位
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, https pages may load http resources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // 调整媒体播放策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets audio or video in the HTML start without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.allowUniversalAccessFromFileURLs = false
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowContentAccess = true

            // API 33 起不再支持 AppCache
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and later, the page is loaded without the cache.
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            } else {
                webSettings.setAppCacheEnabled(true)
            }
        }

        WebViewUtils.setCache(requireContext(), webView)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webView.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers applies to every WebView in the process, so it is always paired with
        // resumeTimers in onResume.
        webView.pauseTimers()
        webView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun initOther() {
        super.initOther()
        initListener()
        updateUI(programArticleItem)
    }

    fun updateUI(article: ArticleItem?) {
        // Returns early when the fragment has no activity or the activity is finishing, so
        // requireActivity is reached only when an activity exists.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        programArticleItem = article
        // A null item or empty content becomes an empty string, so a blank page is still loaded.
        var content: String = if (!TextUtils.isEmpty(article?.getContent())) article?.getContent().toString() else ""
        try {
            val jsStr: String? = MMKV.defaultMMKV().getString("BASE_JS_STRING", "")
            if (jsStr != null) {
                val jsStrHead: String? = MMKV.defaultMMKV().getString("BASE_JS_STRING_HEAD", "")
                if (jsStrHead != null) {
                    // The HTML placeholders are filled with script text stored in MMKV; both
                    // lookups must return non-null for either replacement to happen.
                    content = content.replace("#appfactoryContentJS#", jsStr).replace("#appfactoryContentJSHead#", jsStrHead)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With a null base URL, relative URLs in the content have no origin to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        // Posted to the view's queue, so the state view closes after this load call returns, not
        // when the page finishes loading.
        webView.post {
            closeStateView()
            if (webView.visibility == View.GONE) webView.visibility = View.VISIBLE
        }
    }


    private fun initListener() {

    }

    companion object {
        /**
         * title is put in the bundle, but initArgs reads only "data".
         */
        fun newInstance(title: String? = "", articleItem: ArticleItem?): AudioLiveColumnHomeIntroFragment {
            val fragment = AudioLiveColumnHomeIntroFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putParcelable("data", articleItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        // The cache is cleared while webView still refers to the view, before the base class tears
        // the view down.
        WebViewUtils.clearCache(webView)
        super.onDestroyView()
    }
}
