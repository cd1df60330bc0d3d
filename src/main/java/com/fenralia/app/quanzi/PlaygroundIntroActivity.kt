/*
 * Shows an introduction screen for a topic passed in as a HuaTiBean extra, with its header image,
 * logo, name, member count, summary, owner and admin avatars, and an embedded web view holding the
 * rules page when a rules URL exists. The companion's startActvity decides whether to open the
 * screen at all: it checks login state and the topic's access authorities, and may show a login
 * dialog or a toast instead. Once open, onCreate runs initView, then initData, which reads the
 * bean, configures the web view and fills the UI, then initListener. The app bar offset listener
 * fades the title bar background in as the header collapses, and switches the back and share
 * icons, the title text and the status bar between white and black styles. The web view's timers
 * and state follow the activity's resume, pause and destroy callbacks.
 */
package com.fenralia.app.quanzi

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.quanzi.model.TopicAuthority
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.WebViewUtils
import com.fenralia.app.util.formatNumber
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.abs

class PlaygroundIntroActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Set once in initData from the "huaTiBean" extra. If the extra is absent it stays null, so
     * the texts come out empty and the member count shows 0.
     */
    private var huaTiBean: HuaTiBean? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_playground_intro
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        // initData runs before initListener, so the bean and the web view are ready before any
        // scroll callback can fire.
        initData(savedInstanceState)
        initListener()
    }

    private fun initData(savedInstanceState: Bundle?) {
        huaTiBean = intent.getParcelableExtra("huaTiBean")
        // The web view is configured before initHuaTiUI calls loadUrl, so the rules page loads
        // with these settings already applied.
        initWebView()
        initHuaTiUI()
    }

    @SuppressLint("BinaryOperationInTimber")
    fun initHuaTiUI() {
        findViewById<ImageView>(R.id.iv_top_bg).setImageResource(R.drawable.bg_huati_top_default_v4)
        findViewById<ImageView>(R.id.iv_logo).load(huaTiBean?.img)
        findViewById<TextView>(R.id.tv_title).includeFontPadding = false
        findViewById<TextView>(R.id.tv_top_title).includeFontPadding = false
        findViewById<TextView>(R.id.tv_title).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_title).text = huaTiBean?.name
        findViewById<TextView>(R.id.tv_top_title).text = "操场介绍"
        // A missing member count falls back to 0L before formatNumber runs, and the suffix is
        // appended after formatting.
        findViewById<TextView>(R.id.tv_comrade_in_arms_number).text =
            (huaTiBean?.memberCount ?: 0L).formatNumber() + "战友"
        var quanZhuAvatar: String? = null
        var adminAvatar: String? = null
        // When several managers share a role, the last one in the list wins. Roles other than 0
        // and 1 are ignored. If no manager matches a role, its avatar stays null and load is
        // called with null.
        huaTiBean?.topicManagers?.forEach {                 //管理员角色：0为圈主，1为管理员
            if (it.managerRole == 0) {
                quanZhuAvatar = it.managerAvatar
            } else if (it.managerRole == 1) {
                adminAvatar = it.managerAvatar
            }
        }

        findViewById<TextView>(R.id.tv_intro).text = huaTiBean?.summary
        findViewById<CircleImageView>(R.id.iv_quan_zhu).load(quanZhuAvatar)
        findViewById<TextView>(R.id.tv_quan_zhu).text = "圈主"
        findViewById<CircleImageView>(R.id.iv_admin).load(adminAvatar)
        findViewById<TextView>(R.id.tv_admin).text = "管理员"

        // TextUtils.isEmpty is true for both null and "", so the !! below only runs once a
        // non-empty URL has been confirmed.
        if (!TextUtils.isEmpty( huaTiBean?.rulesUrl)){
            findViewById<WebBrowser>(R.id.webView).loadUrl(huaTiBean?.rulesUrl!!)
            findViewById<WebBrowser>(R.id.webView).visibility = View.VISIBLE
        }else{
            findViewById<WebBrowser>(R.id.webView).visibility = View.GONE
        }


    }


    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    fun initWebView() {
        // Each findViewById call returns the same WebBrowser instance, so these settings, the
        // cookie policy and the chrome client all apply to the view that later loads the rules
        // URL.
        val mWebSettings = findViewById<WebBrowser>(R.id.webView).settings
        //支持javascript
        mWebSettings.javaScriptEnabled = true
        //设置字体
        mWebSettings.textSize = WebSettings.TextSize.NORMAL
        // 支持通过JS打开新窗口
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        // 设置可以支持缩放
        mWebSettings.setSupportZoom(true)
        // 设置出现缩放工具
        mWebSettings.builtInZoomControls = true
        //隐藏webview缩放按钮
        mWebSettings.displayZoomControls = false
        // 扩大比例的缩放
        mWebSettings.useWideViewPort = true
        // 自适应屏幕
        mWebSettings.loadWithOverviewMode = true
        //保存表单数据
        mWebSettings.savePassword = false
        mWebSettings.saveFormData = true
        //开启 database storage API 功能
        mWebSettings.databaseEnabled = true
        // 支持自动加载图片
        mWebSettings.loadsImagesAutomatically = true
        //编码
        mWebSettings.setDefaultTextEncodingName("utf-8")
        //设置默认字体大小
        mWebSettings.defaultFontSize = 15
        //设置WebView最小的字体大小
        mWebSettings.minimumFontSize = 8
        // Third-party cookies are enabled for this one web view through the process-wide
        // CookieManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 开启第三方Cookie
            CookieManager.getInstance()
                .setAcceptThirdPartyCookies(findViewById<WebBrowser>(R.id.webView), true)
        }

        // 设置webview定位信息
        val appCacheDir = findViewById<WebBrowser>(R.id.webView).context.getApplicationContext()
            .getDir("database", Context.MODE_PRIVATE).getPath()
        mWebSettings.setGeolocationDatabasePath(appCacheDir)
        mWebSettings.setGeolocationEnabled(true)

        //支持插件
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        //设置优先级
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许在一个页面中同时显示http与https内容
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Media on the rules page may start playing without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebSettings.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.allowFileAccessFromFileURLs = false
            mWebSettings.allowUniversalAccessFromFileURLs = false
            mWebSettings.allowContentAccess = true
            //应用缓存只在33以下设置
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                mWebSettings.setAppCacheEnabled(true) //是否使用缓存
            }

        }
        // WebViewUtils.setCache runs after all the settings above. onDestroy later pairs it with
        // WebViewUtils.clearCache.
        WebViewUtils.setCache(this, findViewById<WebBrowser>(R.id.webView))

        findViewById<WebBrowser>(R.id.webView).webChromeClient = MyWebChromeClient()

    }

    /**
     * The title and progress overrides only delegate to the base class. The geolocation prompt
     * asks the user each time: allow, deny and cancel each call the callback with retain set to
     * false, so the decision is not remembered for that origin.
     */
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String, callback: GeolocationPermissions.Callback
        ) {
            // Cancelling the dialog, for example with the back key, counts as a denial, so the
            // page always gets an answer.
            AlertDialog.Builder(this@PlaygroundIntroActivity)
                .setMessage("$origin 请求获取您的位置信息，是否允许？")
                .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume, and undoes both calls made in onPause.
        findViewById<WebBrowser>(R.id.webView).onResume()
        findViewById<WebBrowser>(R.id.webView).resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers stops JavaScript timers for every web view in the process, so the
        // resumeTimers call in onResume is what restarts them.
        findViewById<WebBrowser>(R.id.webView).pauseTimers()
        findViewById<WebBrowser>(R.id.webView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and passes true to WebViewUtils.clearCache for this web view.
        WebViewUtils.clearCache(findViewById<WebView>(R.id.webView), true)
    }


    fun initView() {}

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this@PlaygroundIntroActivity)
        // A one-element array lets the listener lambda update a captured value. It holds the
        // scroll distance at which the header counts as fully collapsed, and 0 means it has not
        // been measured yet.
        val yOff = intArrayOf(0)

        // Posting defers the setup until after layout, so the measured heights read in the
        // listener are real values.
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).post {

            val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (yOff[0] <= 0) {
                    yOff[0] =
                        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).measuredHeight - findViewById<Toolbar>(
                            R.id.toolbar
                        ).height
                }
                // For example, with a 600 px collapsing layout and a 150 px toolbar, yOff is 450.
                // An offset of -450 or beyond makes the bar fully opaque, with black icons and
                // light status bar mode.
                if (abs(verticalOffset) >= yOff[0]) {
                    val alpha: Float = 1f
                    Log.w("APPTAG", "verticalOffset:$verticalOffset,,,yOff[0]:${yOff[0]},,,alpha:1")
                    findViewById<View>(R.id.view_titlebar_bg).alpha = alpha
                    findViewById<TextView>(R.id.tv_top_title).setTextColor(
                        ResourcesCompat.getColor(
                            resources, R.color.black, null
                        )
                    )
                    val drawable = Utility.tintDrawable(
                        Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_back).drawable
                    )
                    findViewById<ImageView>(R.id.iv_back).setImageDrawable(drawable)
                    val share = Utility.tintDrawable(
                        Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_top_share).drawable
                    )
                    findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(share)
                    StatusBarUtil.setLightMode(this@PlaygroundIntroActivity)

                } else {
                    // Partial collapse scales the alpha linearly. For example, an offset of -225
                    // with yOff 450 gives a rate of 0.5, so the title bar background is half
                    // opaque.
                    val rate: Float = abs(verticalOffset * 1.0f / yOff[0])
                    findViewById<View>(R.id.view_titlebar_bg).alpha = rate
                    Log.w("APPTAG", "verticalOffset:$verticalOffset,,,yOff[0]:${yOff[0]},,,rate:$rate")
                    // Only a rate equal to zero, meaning the header is fully expanded, restores
                    // the white title, white icons and dark status bar mode. Any partial scroll
                    // already uses the black style.
                    if (DataUtils.isFloatEquals(rate, 0f)) {
                        findViewById<TextView>(R.id.tv_top_title).setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.white, null
                            )
                        )
                        val drawable = Utility.tintDrawable(
                            Color.parseColor("#ffffff"), findViewById<ImageView>(R.id.iv_back).drawable
                        )
                        findViewById<ImageView>(R.id.iv_back).setImageDrawable(drawable)
                        val share = Utility.tintDrawable(
                            Color.parseColor("#ffffff"), findViewById<ImageView>(R.id.iv_top_share).drawable
                        )
                        findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(share)
                        StatusBarUtil.setDarkMode(this@PlaygroundIntroActivity)
                    } else {
                        findViewById<TextView>(R.id.tv_top_title).setTextColor(
                            ResourcesCompat.getColor(
                                resources, R.color.black, null
                            )
                        )
                        val drawable = Utility.tintDrawable(
                            Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_back).drawable
                        )
                        findViewById<ImageView>(R.id.iv_back).setImageDrawable(drawable)
                        val share = Utility.tintDrawable(
                            Color.parseColor("#000000"), findViewById<ImageView>(R.id.iv_top_share).drawable
                        )
                        findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(share)
                        StatusBarUtil.setLightMode(this@PlaygroundIntroActivity)
                    }
                }
            })
        }
    }

    override fun onClick(v: View) {
        // ClickUtils.delayClickable is applied to the clicked view before dispatch. Only the back
        // icon is handled here; other ids do nothing.
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            else -> {}
        }
    }

    /**
     * These hooks hand fixed values to BaseBackActivity. The status bar color 0 is fully
     * transparent in ARGB, and fitsSystemWindow is off so the header image can extend behind the
     * status bar.
     */
    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    companion object {
        /**
         * 跳转到操场介绍页
         */
        @JvmStatic
        @JvmOverloads
        fun startActvity(context: Context, huaTiBean: HuaTiBean? = null) {
            // A null bean, which is also the default argument, returns without any feedback.
            if (huaTiBean == null) {
                return
            }

            var notHasPermissions: TopicAuthority? = null

            // For a logged-in user, only the first entry of lackingTopicAuthorities is checked. An
            // empty or null list lets the screen open.
            if (UserInfo.getUserInfo(context).isLogin) {
                if (huaTiBean.lackingTopicAuthorities != null && huaTiBean.lackingTopicAuthorities!!.size > 0) {
                    notHasPermissions = huaTiBean.lackingTopicAuthorities!![0]
                }
            } else {//未登录且话题设置了访问权限时，需先登录
                // A logged-out user is blocked whenever the topic lists any authority at all,
                // whether or not they would meet it. Tapping the right button only starts login;
                // the intro screen is not opened by this call.
                if (huaTiBean.topicAuthorities != null && huaTiBean.topicAuthorities!!.size > 0) {
                    CommonDialog.Builder().builder(context)
                        .setTitle("").setMsg("当前话题设置了访问权限，请登录后访问").setLeftButton("取消")
                        .setRightBotton("去登录") { dialog, which ->
                            LoginUtils.request_source = "发表评论"
                            LoginUtils.invokeLogin(context)
                        }.create().show()
                    return
                }
            }
            if (notHasPermissions != null) {
                var toastStr = ""
                // Type 0 names a level, type 1 a medal and type 2 a certification, and any missing
                // detail name becomes "". For any other type the string stays empty, but it is
                // still shown as a toast and the launch is still cancelled.
                when (notHasPermissions.authorityType) {
                    0 -> toastStr = "当前圈子话题设定了${notHasPermissions.details?.levelName ?: ""}等级以上才可以参与，先去升级吧！"
                    1 -> toastStr = "当前圈子话题设定了拥有${notHasPermissions.details?.medalName ?: ""}勋章才可以参与，先去获取吧！"
                    2 -> toastStr =
                        "当前圈子话题设定了认证为${notHasPermissions.details?.levelName ?: ""}才可以参与，先去认证吧！"
                    else -> {}
                }
                ToastUtil.show(context, toastStr)
                return
            }

            val intent = Intent()
            intent.setClass(context, PlaygroundIntroActivity::class.java)
            // HuaTiBean travels as a Parcelable under the same key that initData reads back with
            // getParcelableExtra.
            intent.putExtra("huaTiBean", huaTiBean)


            context.startActivity(intent)
        }
    }


}
