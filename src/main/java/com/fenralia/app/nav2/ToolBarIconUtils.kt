/*
 * Builds the views of a configurable top toolbar from TopBarItem entries. generateView picks a
 * builder by the item's type: text, date, images, search boxes, user avatar, weather, points, a
 * middle tab, or the live-status image. Image builders load through Glide and set the view's width
 * from its measured height and the image's aspect ratio, waiting for a pre-draw pass when the view
 * is not measured yet. Top-level mutable state is shared across calls: category ids parsed by
 * generateImgOrGif, cached live and normal logos, every avatar view (walked by refreshLoginUI and
 * noLoginUI), and selectTabCategory, which the startActivity overloads read when launching search.
 */
package com.fenralia.app.nav2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torvarex.asr.IAsrSearchProvider
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.getOvalBitmap
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.utils.LoginUtils as LoginUtils2
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.enums.TopBarControlType
import com.fenralia.app.reslib.model.TopBarItem
import com.fenralia.app.reslib.util.setTextViewFont
import com.fenralia.app.reslib.util.BaseBean
import com.fenralia.app.reslib.util.CCTVLiveStatus
import com.fenralia.app.reslib.util.CmsPublicApi
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.plugin.WeatherView
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.VerticalTextview
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.utils.ToastUtil

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Set by generateImgOrGif from the second comma-separated part of the item's url, and used as the
 * id for the live-status request in that same call.
 */
var toolbarCatId: String? = ""
/**
 * Holds the second url part when the url has exactly two parts, and the third part when it has
 * more.
 */
var toolbarFirstId: String? = ""
/**
 * Holds the first url part whenever the url has at least two parts; a url with one part leaves all
 * three ids unchanged.
 */
var todayCatId: String? = ""
/**
 * Only compared for equality with a fixed tab label by the search-launching overloads, which turn
 * the result into the isLiveTab extra; no function here assigns it.
 */
var selectTabCategory: String = "0"

/**
 * Height is the top_action_bar_height dimension truncated to whole pixels and width wraps the
 * content; alignParent adds CENTER_VERTICAL so the item sits in the middle of the bar.
 */
fun generateLp(context: Context, alignParent: Boolean = true): RelativeLayout.LayoutParams {
    val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        context.getResources().getDimension(R.dimen.top_action_bar_height).toInt()
    );
    if (alignParent) {
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
    }
    return layoutParams;
}

/**
 * Same as the overload above, but the height matches the parent, so no Context is needed to read a
 * dimension.
 */
fun generateLp(alignParent: Boolean = true): RelativeLayout.LayoutParams {
    val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.MATCH_PARENT
    );
    if (alignParent) {
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
    }
    return layoutParams;
}

/**
 * isLogo widens the slot to MATCH_PARENT; for example isLogo = true and alignParent = true gives
 * full width, bar height, centered vertically.
 */
fun generateLp(context: Context, alignParent: Boolean, isLogo: Boolean): RelativeLayout.LayoutParams {
    val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        context.getResources().getDimension(R.dimen.top_action_bar_height).toInt()
    );
    if (isLogo) {
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
    }
    if (alignParent) {
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
    }
    return layoutParams;
}

/**
 * Text size is the dimen17 value in raw pixels, so the dimension is not scaled a second time. A
 * null font_color, or one that Color.parseColor rejects with an exception, falls back to the app
 * title color from DefaultBgUtil.
 */
fun TopBarItem.generateTextView(context: Context, isMiddle: Boolean = false): View {
    val textView = TextView(context)
    textView.setTextViewFont()
    textView.id = View.generateViewId()
    textView.gravity = Gravity.CENTER
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen17))
    textView.text = this.content
    if (isMiddle) {
        textView.typeface = Typeface.DEFAULT_BOLD // 加粗
    }
    try {
        if (this.font_color != null) {
            textView.setTextColor(Color.parseColor(this.font_color))
        } else {
            textView.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
        }
    } catch (e: Exception) {
        textView.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
    }
    return textView
}

/**
 * Filled asynchronously by the two prefetch loads in generateImgOrGif (from logo_live and logo);
 * each stays null until its load succeeds and keeps its old value if a later load fails.
 */
var lbLiveImg: Drawable?=null
var lbNormalImg: Drawable?=null
/**
 * Holds only the view built by the most recent generateImgOrGif call; every listener reads it
 * through this field, so callbacks from an earlier call act on the newest view.
 */
var lbImg: CCTV7ImageView?=null
/**
 * Creates the view, parses the url into the category ids, prefetches both logos into the caches,
 * then asks the live-status API for toolbarCatId. A liveStatus of "1" loads logo_live and any
 * other status loads logo, through glideListener. The view is returned at once and stays empty
 * until a load or the failure placeholder fills it.
 */
fun TopBarItem.generateImgOrGif(context: Context): View? {
    lbImg = CCTV7ImageView(context)
    lbImg?.id = View.generateViewId()
    lbImg?.adjustViewBounds = true
    lbImg?.scaleType = ImageView.ScaleType.FIT_XY
    // Loads are started with submit(), which binds no view, so the drawable reaches the ImageView
    // only through these callbacks. Returning false lets Glide continue its normal handling.
    val glideListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Log.w("APPTAG", "load failed" + this@generateImgOrGif.logo)
            val drawable = context.resources.getDrawable(R.drawable.cctv7_loading_img)
            lbImg!!.setImageDrawable(drawable)
            drawable?.run {
                val w = intrinsicWidth
                val h = intrinsicHeight
                // Aspect ratio as width over height; for example a 300x100 drawable gives 3.0. A
                // zero height uses 1 so the width never becomes infinite.
                val rate: Float = if (h > 0) w * 1.0f / h else 1f
                Log.w("APPTAG", "w:" + w + "  h:" + h)
                val lp = lbImg!!.layoutParams
                // Before layout the measured height is 0, which would give a width of 0, so sizing
                // waits for the next pre-draw pass, when measurement has finished.
                if (lp != null && lbImg!!.measuredHeight != 0) {
                    restWidth(lp,drawable,rate)
                } else {
                    lbImg!!.viewTreeObserver.addOnPreDrawListener(
                        object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The listener removes itself first so it fires once; returning true
                            // lets that frame draw.
                            lbImg!!.viewTreeObserver.removeOnPreDrawListener(this)
                            val lp = lbImg!!.layoutParams
                            restWidth(lp,drawable,rate)
                            return true
                        }
                    })
                }
            }
            return false
        }

        // A null resource leaves the view untouched; otherwise the same immediate-or-deferred
        // sizing as the failure path runs with the loaded drawable.
        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            if (resource != null) {
                val w = resource.intrinsicWidth
                val h = resource.intrinsicHeight
                val rate: Float = if (h > 0) w * 1.0f / h else 1f
                Log.w("APPTAG", "w:" + w + "  h:" + h)
                val lp = lbImg!!.layoutParams
                if (lp != null && lbImg!!.measuredHeight != 0) {
                    restWidth(lp,resource,rate)
                } else {
                    lbImg!!.viewTreeObserver.addOnPreDrawListener(
                        object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                lbImg!!.viewTreeObserver.removeOnPreDrawListener(this)
                                val lp = lbImg!!.layoutParams
                                restWidth(lp,resource,rate)
                                return true
                            }
                        })
                }
            }
            return false
        }

        // Width = measured height × rate; for example a measured height of 90 px and a rate of 3.0
        // gives 270 px. The width also becomes the minimum width, and the params are set again to
        // request a fresh layout before the drawable is shown.
        fun restWidth(lp: ViewGroup.LayoutParams?,drawable: Drawable?,rate : Float)
        {
            if (lbImg!=null){
                lp?.width = (lbImg!!.measuredHeight * rate).toInt() //根据高度和比例设置宽度
            }
            lp?.let {
                lbImg?.setMinimumWidth(it.width)
                lbImg?.setLayoutParams(it)
            }
            drawable?.let {
                lbImg?.setImageDrawable(it)
            }
        }
    }
    // Example: "a,b" gives today=a, cat=b, first=b; "a,b,c,d" gives today=a, cat=b, first=c, and
    // later parts are ignored.
    if (!TextUtils.isEmpty(this.url)) {
        val array: List<String> = this.url.split(",")
        if (array.size == 2) {
            todayCatId = array[0]
            toolbarCatId = array[1]
            toolbarFirstId = array[1]
        } else if (array.size > 2) {
            todayCatId = array[0]
            toolbarCatId = array[1]
            toolbarFirstId = array[2]
        }
    }
    // Prefetches only fill lbNormalImg and lbLiveImg for later swaps; they do not touch lbImg.
    otherLoad(context, this.logo, object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            lbNormalImg = resource
            return false
        }
    })
    otherLoad(context, this.logo_live, object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            lbLiveImg = resource
            return false
        }
    })
    // An empty url leaves toolbarCatId as set by an earlier call, or as its initial empty string.
    CmsPublicApi.getSpiderCmsApi(context).getCCTVLiveStatus(toolbarCatId).enqueue(
        object : Callback<BaseBean<CCTVLiveStatus>> {
            override fun onResponse(call: Call<BaseBean<CCTVLiveStatus>>, response: Response<BaseBean<CCTVLiveStatus>>) {
                if (response.isSuccessful) {
                    val body: BaseBean<CCTVLiveStatus>? = response.body()
                    if (body != null) {
                        val data = body.data
                        if (data != null) {
                            val request: FutureTarget<Drawable>
                            if (data.liveStatus == "1") {
                                request = Glide.with(context.applicationContext).load(this@generateImgOrGif.logo_live).listener(glideListener).submit()
                            } else {
                                request = Glide.with(context.applicationContext).load(this@generateImgOrGif.logo).listener(glideListener).submit()
                            }
                            // submit() returns a FutureTarget here, so this check always passes
                            // and the fallback below runs only when the body or its data is null.
                            if (request != null) return
                        }
                    }
                    // A successful HTTP response without usable data shows the normal logo; an
                    // unsuccessful status code starts no load, so the view stays empty.
                    Glide.with(context.applicationContext).load(this@generateImgOrGif.logo).listener(glideListener).submit()
                }
            }

            // Transport failure shows the loading placeholder directly, without the aspect-ratio
            // resize used by glideListener.
            override fun onFailure(call: Call<BaseBean<CCTVLiveStatus>>, t: Throwable) {
                lbImg!!.setImageDrawable(context.resources.getDrawable(R.drawable.cctv7_loading_img))
            }
        })
    return lbImg;
}

/**
 * Unlike generateImgOrGif, the listener captures its own local imageView, so concurrent builds do
 * not overwrite each other. Loading and sizing use the same submit-plus-callback path.
 */
fun TopBarItem.generateImg(context: Context): View {
    val imageView = ImageView(context)
    imageView.id = View.generateViewId()
    imageView.adjustViewBounds = true
    imageView.scaleType = ImageView.ScaleType.FIT_XY
    Glide.with(context.applicationContext).load(this.logo).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Log.w("APPTAG", "load failed" + this@generateImg.logo)
            var drawable: Drawable? = context.resources.getDrawable(R.drawable.cctv7_loading_img)
            // The failure placeholder depends on type: qrCode gets the scan icon, searchBtn the
            // search icon, and logo or any other type keeps the loading image.
            if (TopBarControlType.valueOf(this@generateImg.type ?: "")==TopBarControlType.logo){
                drawable = context.resources.getDrawable(R.drawable.cctv7_loading_img)
            }else if (TopBarControlType.valueOf(this@generateImg.type ?: "")==TopBarControlType.qrCode){
                drawable = context.resources.getDrawable(R.drawable.icon_scan_cctv)
            }else if (TopBarControlType.valueOf(this@generateImg.type ?: "")==TopBarControlType.searchBtn){
                drawable = context.resources.getDrawable(R.drawable.icon_search)
            }
            imageView.setImageDrawable(drawable)
            drawable?.run {
                val w = intrinsicWidth
                val h = intrinsicHeight
                val rate : Float = if (h > 0) w * 1.0f / h else 1f
                Log.w("APPTAG", "w:" + w + "  h:" + h)
                val lp = imageView.layoutParams
                // Same deferral as generateImgOrGif: without a measured height, sizing waits for
                // one pre-draw pass.
                if (lp != null && imageView.measuredHeight != 0) {
                    restWidth(lp,drawable,rate)
                } else {
                    imageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            imageView.viewTreeObserver.removeOnPreDrawListener(this)
                            val lp = imageView.layoutParams
                            restWidth(lp,drawable,rate)
                            return true
                        }
                    })
                }
            }
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            resource?.run {
                val w = intrinsicWidth
                val h = intrinsicHeight
                // A zero intrinsic height (for example a color drawable) gives a rate of 1, so the
                // width equals the measured height.
                val rate : Float = if (h > 0) w * 1.0f / h else 1f
                Log.w("APPTAG", "w:" + w + "  h:" + h)
                val lp = imageView.layoutParams
                if (lp != null && imageView.measuredHeight != 0) {
                    restWidth(lp,resource,rate)
                } else {
                    imageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            imageView.viewTreeObserver.removeOnPreDrawListener(this)
                            val lp = imageView.layoutParams
                            restWidth(lp,resource,rate)
                            return true
                        }
                    })
                }
            }
            return false
        }

        // Same formula as the restWidth above: measured height × rate. Here it works on the
        // captured imageView, not the shared field.
        fun restWidth(lp: ViewGroup.LayoutParams?,drawable: Drawable?,rate : Float)
        {
            lp?.width = (imageView.measuredHeight * rate).toInt() //根据高度和比例设置宽度
            lp?.let { lp ->
                imageView.setMinimumWidth(lp.width)
                imageView.setLayoutParams(lp)
            }
            drawable?.let {
                imageView.setImageDrawable(it)
            }
        }
    }).submit()
    return imageView;
}
/**
 * type must be the name of a TopBarControlType constant, because Kotlin's valueOf throws
 * IllegalArgumentException for any other string; a null type is passed as the empty string. This
 * returns true only for qrCode and searchBtn.
 */
fun TopBarItem.isImageIcon():Boolean{
    return when(TopBarControlType.valueOf(this.type ?: "")){
        TopBarControlType.qrCode,TopBarControlType.searchBtn-> true
        else->false
    }
}
/**
 * Same valueOf rule as isImageIcon; true only for weather.
 */
fun TopBarItem.isWeather():Boolean{
    return when(TopBarControlType.valueOf(this.type ?: "")){
        TopBarControlType.weather-> true
        else->false
    }
}
/**
 * Same valueOf rule; true only for searchBox.
 */
fun TopBarItem.isSearchBox():Boolean{
    return when(TopBarControlType.valueOf(this.type ?: "")){
        TopBarControlType.searchBox-> true
        else->false
    }
}

/**
 * Inflates the bottom search layout, themes it from fontColor, requests hot words with
 * getJhSearchHot(navId) and shows them in a scrolling VerticalTextview. Tapping opens
 * SearchActivity, with isPolitics taken from search_range.
 */
fun TopBarItem.generateBottomSearchBox(context: Context,navId :String,fontColor:String): View{
    val inflate = LayoutInflater.from(context).inflate(R.layout.toolbar_bottom_serachtxtbox,null)
    val text_old_search = inflate.findViewById<VerticalTextview>(R.id.toolbar_bottom_search_VerticalTextview);
    val iv_old_search = inflate.findViewById<ImageView>(R.id.toolbar_bottom_search_image);
    // Grey tint pairs with the light "#808080" theme; white tint is for the translucent dark
    // theme.
    var drawableDark = ViewUtils.tintDrawable(0xFF999999.toInt(), R.drawable.toolbar_search_icon, context)
    var drawableLight = ViewUtils.tintDrawable(0xFFFFFFFF.toInt(), R.drawable.toolbar_search_icon, context)
    // The layout root's background must be a GradientDrawable, or this cast throws
    // ClassCastException.
    var background = inflate.getBackground() as GradientDrawable
    // && binds tighter than ||, but the inner checks make only "#FFFFFF" and "#808080" reach their
    // branches. Any other value, including empty, gets the same translucent white look as
    // "#FFFFFF".
    if (!TextUtils.isEmpty(fontColor) && fontColor == "#FFFFFF" || fontColor == "#808080") {
        if (fontColor == "#FFFFFF") {
            background.setColor(Color.parseColor("#33ffffff"));
            // Passes 14f, the dimen_9 pixel value and the text color to VerticalTextview.setText.
            text_old_search.setText(14f,context.resources.getDimension(R.dimen.dimen_9).toInt()
                ,Color.parseColor("#CCFFFFFF"));
            if (iv_old_search!=null) {
                iv_old_search.setImageDrawable(drawableLight)
            }
        } else if (fontColor == "#808080") {
            background.setColor(Color.parseColor("#FFF8F8F8"));
            text_old_search.setText(14f,context.resources.getDimension(R.dimen.dimen_9).toInt()
                ,Color.parseColor("#999999"));
            if (iv_old_search!=null) {
                iv_old_search.setImageDrawable(drawableDark)
            }
        }
    }else {
        background.setColor(Color.parseColor("#33ffffff"));
        text_old_search.setText(14f,context.resources.getDimension(R.dimen.dimen_9).toInt()
            ,Color.parseColor("#CCFFFFFF"));
        if(iv_old_search!=null){ iv_old_search.setImageDrawable(drawableLight)}
    }
    inflate.background = background
    // fault always shows the single prompt entry. success collects data.meta[].content wrapped in
    // white font tags; a parse exception is swallowed, and whatever was gathered before it is
    // kept.
    val callBack: DataInvokeCallBack<BaseMessageReciver?> = object : DataInvokeCallBack<BaseMessageReciver?> {
        override fun fault(obj: Any?) {
            // The list is new, so it is always empty here and exactly one prompt entry is shown.
            val data: MutableList<String> = java.util.ArrayList()
            if (data.isEmpty()) {
                data.add("请输入关键字")
            }
            text_old_search.setTextList(data)
            text_old_search.startAutoScroll()
        }

        override fun success(rs: BaseMessageReciver?) {
            val msg: String = if (rs == null) "" else rs.toString()
            val data: MutableList<String> = java.util.ArrayList()
            if (rs != null) {
                try {
                    if (rs.state) {
                        data.clear()
                        val `object` = rs.orginData
                        val `object1` = `object`.optJSONObject("data")
                        if (`object1` != null) {
                            val array = `object1`.optJSONArray("meta")
                            if (array != null) {
                                for (i in 0 until array.length()) {
                                    // Each entry is an empty white font element followed by the
                                    // content inside a second white font element.
                                    data.add("<font color=\"#ffffffff\" font-size=\"14px\"></font>" +
                                            "<font color=\"#ffffffff\" font-size=\"14px\">" + array.optJSONObject(i).optString("content") + "</font>"
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // A failed state, a missing meta array, or an exception before the first entry all end
            // with just the prompt.
            if (data.isEmpty()) {
                data.add("请输入关键字")
            }
            text_old_search.setTextList(data)
            text_old_search.startAutoScroll()
        }
    }
    // The request goes out once per build; the list stays unset until the callback runs.
    val dataInvoker = SearchDataInvoker(callBack);
    dataInvoker.getJhSearchHot(navId);
    // Timing is set before the first data arrives: 5000 as the still time and 500 as the animation
    // time.
    text_old_search.setTextStillTime(5000)
    text_old_search.setAnimTime(500)
    // The clicked index is ignored, so every item opens the same search screen. The report and
    // launch run only when isFastClick() returns true; search_range 0 means isPolitics false, and
    // any other value means true.
    text_old_search.setOnItemClickListener(VerticalTextview.OnItemClickListener { _index ->
    if (isFastClick()) {
            //点击搜索
            TXReportManager.getInstance().app_jhapp_search_page_ck()
            if (this.search_range == 0) {
                context.startActivity("com.fenralia.app.appfactory.activity.search.SearchActivity",navId,false)
            } else {
                context.startActivity("com.fenralia.app.appfactory.activity.search.SearchActivity",navId,true)
            }
        }
    })
    inflate.setId(View.generateViewId())
    return inflate
}

/**
 * 精华版旧搜索框
 */
fun TopBarItem.generateSearchBox(context: Context,navId :String,fontColor:String): View {
    // Inflates the old-style search box and links the scan icon to the QR scan activity. Its theme
    // is built like the bottom box but also tints the scan icon and marks the grey theme.
    // search_content chooses between static text and rotating hot words, and style 1 shows a voice
    // entry.
    val inflate = LayoutInflater.from(context).inflate(R.layout.toolbar_serachtxtbox, null)
    inflate.setId(View.generateViewId())
    var iv_old_search = inflate.findViewById<ImageView>(R.id.iv_old_search);
    var rlSearchVoice = inflate.findViewById<View>(R.id.searchVoice);
    var ivSearch = inflate.findViewById<ImageView>(R.id.iv_scan);
    var isGrey = false
    val text_old_search = inflate.findViewById<VerticalTextview>(R.id.toolbar_bottom_search_VerticalTextview);

    // The scan event is reported on every tap, before the isFastClick check decides whether the
    // activity opens.
    ivSearch?.setOnClickListener{
        TXReportManager.getInstance().app_jhapp_qr_scan()
        if (isFastClick()) {
            context.startActivity2("com.fenralia.app.cloud.qrcodescan.ScanForQRActivity")
        }
    }

    var drawableScanDark = ViewUtils.tintDrawable(0xFF999999.toInt(), R.drawable.icon_scan_cctv, context)
    var drawableDark = ViewUtils.tintDrawable(0xFF999999.toInt(), R.drawable.toolbar_search_icon, context)
    var drawableLight = ViewUtils.tintDrawable(0xFFFFFFFF.toInt(), R.drawable.toolbar_search_icon, context)
    var drawableScanLight = ViewUtils.tintDrawable(0xFFFFFFFF.toInt(), R.drawable.icon_scan_cctv, context)
    var background = inflate.getBackground() as GradientDrawable
    // Same precedence reasoning as the bottom box: only "#FFFFFF" and "#808080" pick a themed
    // branch, and every other value uses the light default.
    if (!TextUtils.isEmpty(fontColor) && fontColor == "#FFFFFF" || fontColor == "#808080") {
        if (fontColor == "#FFFFFF") {
            background.setColor(Color.parseColor("#33ffffff"));
            text_old_search.setText(14f,context.resources.getDimension(R.dimen.dimen_9).toInt()
                    ,Color.parseColor("#CCFFFFFF"));
            if (iv_old_search!=null) {
                iv_old_search.setImageDrawable(drawableLight)
            }
            ivSearch?.setImageDrawable(drawableScanLight);
        } else if (fontColor == "#808080") {
            background.setColor(Color.parseColor("#FFF8F8F8"));
            text_old_search.setText(14f,context.resources.getDimension(R.dimen.dimen_9).toInt()
                    ,Color.parseColor("#FFFFFFFF"));
            if (iv_old_search!=null) {
                iv_old_search.setImageDrawable(drawableDark)
            }
            ivSearch?.setImageDrawable(drawableScanDark);
            // isGrey is true only for the "#808080" theme; setVerticalView uses it to color the
            // HTML entries grey instead of white.
            isGrey = true;
        }
    }else {
        background.setColor(Color.parseColor("#33ffffff"));
        text_old_search.setText(14f,context.resources.getDimension(R.dimen.dimen_9).toInt()
                ,Color.parseColor("#CCFFFFFF"));
        if(iv_old_search!=null){ iv_old_search.setImageDrawable(drawableLight)}
        ivSearch?.setImageDrawable(drawableScanLight);
    }

    inflate.background = background
    val text_old_search1 = inflate.findViewById<TextView>(R.id.text_old_search);
    // search_content 0 shows the static text view; any other value hides it and hands the rotating
    // view to setVerticalView with isFirst true, which starts the periodic refresh.
    if (this.search_content != 0) {
        text_old_search1.setVisibility(View.GONE);
        text_old_search.setVisibility(View.VISIBLE);
        setVerticalView(this.search_content, text_old_search, context, true, this.search_range, navId, isGrey);
    } else {
        text_old_search1.setVisibility(View.VISIBLE);
        text_old_search.setVisibility(View.GONE);
    }
    // Runs the same report-and-launch as the rotating list, but without a search key.
    text_old_search1.setOnClickListener {                                //点击搜索
        if (isFastClick()) {
            TXReportManager.getInstance().app_jhapp_search_page_ck()
            if (this.search_range == 0) {
                context.startActivity("com.fenralia.app.appfactory.activity.search.SearchActivity",navId,false)
            } else {
                context.startActivity("com.fenralia.app.appfactory.activity.search.SearchActivity",navId,true)
            }
        }
    }
    // Only style 1 shows the voice entry. A null ARouter lookup for IAsrSearchProvider means no
    // voice module is present, so a toast is shown instead of opening AIAssistantActivity by class
    // name.
    if (this.style == 1) {
        rlSearchVoice?.visibility = View.VISIBLE
        rlSearchVoice?.setOnClickListener {
            if (isFastClick()) {
                if (ARouter.getInstance().navigation(IAsrSearchProvider::class.java) == null) {
                    ToastUtil.showToastCenter(context, "没有开启语音功能", Toast.LENGTH_SHORT)
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.setClassName(context, "com.fenralia.app.newsmodule.activity.AIAssistantActivity")
                context.startActivity(intent)
            }
        }
    } else {
        rlSearchVoice?.visibility = View.GONE
    }
    return inflate;
}

/**
 * Registers a callback that fills the rotating list, picks the endpoint from search_content, sets
 * the timing on the first call only, and replaces the click listener. It then posts itself again
 * after 300 * 1000 ms, so the hot words reload every five minutes with isFirst false.
 */
fun setVerticalView(search_content: Int, verticalTextview: VerticalTextview,  context: Context,  isFirst: Boolean, search_range:Int,navId:String,isGrey:Boolean) {
    val callBack: DataInvokeCallBack<BaseMessageReciver?> = object : DataInvokeCallBack<BaseMessageReciver?> {
        override fun fault(obj: Any?) {
            val data: MutableList<String> = java.util.ArrayList()
            if (data.isEmpty()) {
                // The fallback entry is built with the same two-font-element markup as real
                // entries, grey or white by isGrey, so it renders like them.
                data.add(if (isGrey) "<font color=\"#ff999999\" font-size=\"14px\"></font>" +
                        "<font color=\"#ff999999\" font-size=\"14px\">请输入关键字</font>" else
                    "<font color=\"#ffffffff\" font-size=\"14px\"></font>" +
                            "<font color=\"#ffffffff\" font-size=\"14px\">请输入关键字</font>"
                )
            }
            // Marks the list as HTML markup before the entries are handed over.
            verticalTextview.isSetHtml = true
            verticalTextview.setTextList(data)
            verticalTextview.startAutoScroll()
        }

        override fun success(rs: BaseMessageReciver?) {
            val msg: String = if (rs == null) "" else rs.toString()
            val data: MutableList<String> = java.util.ArrayList()
            if (rs != null) {
                try {
                    if (rs.state) {
                        data.clear()
                        // search_content 3 reads data.meta[].content with no limit; 1 reads
                        // data.hotArticle[].hotName; any other value reads data.hotWord[].hotName.
                        if (search_content == 3) {
                            val `object` = rs.orginData
                            val `object1` = `object`.optJSONObject("data")
                            if (`object1` != null) {
                                val array = `object1`.optJSONArray("meta")
                                if (array != null) {
                                    for (i in 0 until array.length()) {
                                        data.add(if (isGrey) "<font color=\"#ff999999\" font-size=\"14px\"></font>" +
                                                "<font color=\"#ff999999\" font-size=\"14px\">" + array.optJSONObject(i).optString("content") + "</font>" else "<font color=\"#ffffffff\" font-size=\"14px\"></font>" +
                                                "<font color=\"#ffffffff\" font-size=\"14px\">" + array.optJSONObject(i).optString("content") + "</font>"
                                        )
                                    }
                                }
                            }
                        } else if (search_content == 1) {
                            val `object` = rs.orginData
                            val `object1` = `object`.optJSONObject("data")
                            if (`object1` != null) {
                                val array = `object1`.optJSONArray("hotArticle")
                                if (array != null) {
                                    for (i in 0 until array.length()) {
                                        // Caps the list at five entries; for example 8 hot
                                        // articles add only the first 5, and the loop runs on
                                        // without adding more.
                                        if (data.size < 5) {
                                            data.add(if (isGrey) "<font color=\"#ff999999\" font-size=\"14px\"></font>" +
                                                    "<font color=\"#ff999999\" font-size=\"14px\">" + array.optJSONObject(i).optString("hotName") + "</font>" else "<font color=\"#ffffffff\" font-size=\"14px\"></font>" +
                                                    "<font color=\"#ffffffff\" font-size=\"14px\">" + array.optJSONObject(i).optString("hotName") + "</font>"
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            val `object` = rs.orginData
                            val `object1` = `object`.optJSONObject("data")
                            if (`object1` != null) {
                                val array = `object1`.optJSONArray("hotWord")
                                if (array != null) {
                                    for (i in 0 until array.length()) {
                                        if (data.size < 5) {
                                            data.add(if (isGrey) "<font color=\"#ff999999\" font-size=\"14px\"></font>" +
                                                    "<font color=\"#ff999999\" font-size=\"14px\">" + array.optJSONObject(i).optString("hotName") + "</font>" else "<font color=\"#ffffffff\" font-size=\"14px\"></font>" +
                                                    "<font color=\"#ffffffff\" font-size=\"14px\">" + array.optJSONObject(i).optString("hotName") + "</font>"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
            }
            // Reached with an empty list when state is false, the expected array is missing, or an
            // exception hit before the first entry; the prompt is then shown.
            if (data.isEmpty()) {
                data.add(if (isGrey) "<font color=\"#ff999999\" font-size=\"14px\"></font>" +
                        "<font color=\"#ff999999\" font-size=\"14px\">请输入关键字</font>" else
                    "<font color=\"#ffffffff\" font-size=\"14px\"></font>" +
                            "<font color=\"#ffffffff\" font-size=\"14px\">请输入关键字</font>"
                )
            }
            verticalTextview.isSetHtml = true
            verticalTextview.setTextList(data)
            verticalTextview.startAutoScroll()
        }
    }
    // Code 3 uses getJhSearchHot(navId); otherwise getSearchHot gets 2 when search_content is 1,
    // and 1 for any other value, so search_content 2 requests type 1.
    if (search_content == 3) {
        val dataInvoker = SearchDataInvoker(callBack);
        dataInvoker.getJhSearchHot(navId);
    } else {
        val dataInvoker = SearchDataInvoker(callBack);
        dataInvoker.getSearchHot(context, if (search_content == 1) 2 else 1);
    }
    // The timing stays as set by the first call, and the refresh calls leave it alone.
    if (isFirst) {
        verticalTextview.setTextStillTime(5000)
        verticalTextview.setAnimTime(500)
    }
    verticalTextview.setOnItemClickListener(VerticalTextview.OnItemClickListener { _index ->
        var htmlMsg: String? = null
        try {
            // Html.fromHtml strips the font tags, so the clicked entry's visible text becomes the
            // search key. If that fails, htmlMsg stays null and the overload omits SEARCH_KEY.
            htmlMsg = Html.fromHtml(verticalTextview.getTextList().get(_index) as String).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //点击搜索
        if (isFastClick()) {
            TXReportManager.getInstance().app_jhapp_search_page_ck()
            if (search_range == 0) {
                context.startActivity("com.fenralia.app.appfactory.activity.search.SearchActivity", htmlMsg,false,navId,null)
            } else {
                context.startActivity("com.fenralia.app.appfactory.activity.search.SearchActivity", htmlMsg,true,navId,null)
            }
        }
    })
    // 300 * 1000 = 300000 ms, five minutes; each run posts the next, so the chain continues as
    // long as the view keeps running posted tasks.
    verticalTextview.postDelayed(object: java.lang.Runnable{
        override fun run() {

            setVerticalView(search_content, verticalTextview, context, false, search_range,navId,isGrey);

        }}, 300 * 1000
    )
}
/**
 * Every view from generateUserIcon is appended and none is removed in this file, so the login
 * refreshers reach every avatar built so far.
 */
var circleImageViews: MutableList<XUserView> = mutableListOf()
/**
 * Registers the new view in circleImageViews so later login-state changes can update it; the item
 * is stored on the view for its own use.
 */
fun TopBarItem.generateUserIcon(context: Context): View {
    var imageView = XUserView(context)
    imageView.isCircle = true
    imageView.topBarItem = this
    imageView.id = View.generateViewId()
    imageView.scaleType = ImageView.ScaleType.FIT_XY
    circleImageViews?.add(imageView)
    return imageView;
}

/**
 * Resolves the hosting activity from the view's context and skips the load when that activity is
 * finishing or destroyed. Otherwise it loads userInfo.avatar with the view's placeDrawable as
 * placeholder.
 */
fun XUserView.loadUserIcon(userInfo: UserInfo) {
    val activity = ViewUtils.searchTintContextHostActivity(this.context)
    if (activity.isFinishing||activity.isDestroyed) {
        return
    }
    this.load(userInfo.avatar, 100, this.placeDrawable, object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // On failure, whatever bitmap the view currently shows is replaced by an oval crop; a
            // non-bitmap drawable passes null to getOvalBitmap.
            val drawable = this@loadUserIcon.drawable as? BitmapDrawable
            this@loadUserIcon.setImageBitmap(getOvalBitmap(drawable?.bitmap))
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            val drawable = this@loadUserIcon.placeDrawable as? BitmapDrawable
            this@loadUserIcon.setImageBitmap(getOvalBitmap(drawable?.bitmap))
            return false
        }
    })
}

/**
 * Reloads the avatar of this user into every registered view, in the order they were built.
 */
fun UserInfo.refreshLoginUI() {
    circleImageViews?.let {
        for (imageView in it) {
            imageView.loadUserIcon(this)
        }
    }
}

/**
 * Resets every registered view to the circular default icon.
 */
fun noLoginUI(){
    circleImageViews?.let {
        for (imageView in it) {
            imageView.isCircle = true
            imageView.showDefaultUserIcon()
        }
    }
}

/**
 * Matches type by name with firstOrNull, so an unknown or null type returns null instead of
 * throwing like the valueOf helpers. The Pair keeps the source item next to its view, and that
 * view can itself be null.
 */
fun TopBarItem.generateView(context: Context,nav:Navigate,isMiddle: Boolean=false,font_color:String): Pair<View?,TopBarItem>? {
    return when (TopBarControlType.values().firstOrNull { it.name == this.type }) {
        TopBarControlType.text -> {
            Pair<View?,TopBarItem>(generateTextView(context, isMiddle),this)
        }
        TopBarControlType.date -> {
            Pair<View?,TopBarItem>(generateDateView(context),this)
        }
        // All four icon-like types share generateImg; the failure placeholder inside it still
        // varies by type.
        TopBarControlType.logo,TopBarControlType.qrCode,TopBarControlType.searchBtn,TopBarControlType.voiceHelper -> {

            Pair<View?,TopBarItem>(generateImg(context),this)
        }
        TopBarControlType.searchBox -> {
            // The navigation's id becomes the navId used for hot-word requests.
            Pair<View?,TopBarItem>(generateSearchBox(context,nav.id,font_color),this)
        }
        // A navigate item in the middle slot becomes the hidden tab layout; on the sides it is a
        // plain image.
        TopBarControlType.navigate -> {
            if (isMiddle) {
                Pair<View?,TopBarItem>(generateMiddleTabLayout(context),this)
            } else {
                Pair<View?,TopBarItem>(generateImg(context),this)
            }
        }
        TopBarControlType.member -> {
            Pair<View?,TopBarItem>(generateUserIcon(context),this)
        }
        TopBarControlType.weather -> {
            Pair<View?,TopBarItem>(generateWeatherView(context),this)
        }
        TopBarControlType.integral -> {
            Pair<View?,TopBarItem>(generateIntegralView(context),this)
        }
        TopBarControlType.lianbo -> {
            // Marks the navigation as having this item before the view is built.
            nav.toolbarHasLianbo = 1
            Pair<View?,TopBarItem>(generateImgOrGif(context),this)
        }
        else -> {
            null
        }
    }
}

/**
 * The weather view configures itself from the item; only a fresh id is added here.
 */
fun TopBarItem.generateWeatherView(context: Context): View{
    val view = WeatherView(context);
    view.initWeather(this)
    view.id = View.generateViewId()
    return view;
}

/**
 * An icon followed by bold text in a horizontal row; the text shows the user's points when logged
 * in and a dash otherwise. Only the text view handles taps: "normal_integral" and "study_integral"
 * open their screens by intent action, a logged-out user is sent to login, and other click values
 * do nothing.
 */
fun TopBarItem.generateIntegralView(context: Context): View{
    val linearLayout = LinearLayout(context);
    linearLayout.gravity = Gravity.CENTER_VERTICAL
    linearLayout.orientation = LinearLayout.HORIZONTAL
    var imageView = ImageView(context);
    imageView.setImageResource(R.drawable.jifen_text_ico);
    linearLayout.addView(imageView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    var textView = TextView(context);
    // Plain setTextSize uses sp units, unlike the pixel sizes elsewhere in this file.
    textView.setTextSize(22f)
    textView.typeface = Typeface.DEFAULT_BOLD // 加粗
    linearLayout.addView(textView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    textView.setTextViewFont();
    linearLayout.id = View.generateViewId()
    textView.gravity = Gravity.CENTER
    // Same color fallback as generateTextView: a null or unparsable font_color uses the app title
    // color.
    try {
        if (this.font_color != null) {
            textView.setTextColor(Color.parseColor(this.font_color))
        } else {
            textView.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
        }
    } catch (e: Exception) {
        textView.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
    }
    if (UserInfo.isLogin(context)) {
        val userInfo = UserInfo.getUserInfo(context)
        getPoint(userInfo,textView)
    }else{
        textView.setText(" —");
    }
    textView.setOnClickListener(View.OnClickListener { v: View? ->
        when(this.click){
            "normal_integral"->{
                if (UserInfo.isLogin(context)) {
                    val intent = Intent()
                    intent.setAction("com.fenralia.app.appfactory.activity.integral.MyIntegralActivty")
                    context.startActivity(intent)
                } else {
                    LoginUtils2.invokeLogin(context)
                }
            }
            "study_integral"->{
                if (UserInfo.isLogin(context)){
                    val intent = Intent();
                    intent.setAction("com.nortanix.StudyScoreActivity");
                    context.startActivity(intent);
                } else {
                    LoginUtils2.invokeLogin(context)
                }
            }
            else->{}
        }
    })
    return linearLayout;
}

/**
 * Maps click to a request type: "normal_integral" → 1, "study_integral" → 2, anything else → 3. A
 * true state shows data.integral (optInt gives 0 when missing); a false state or Failure shows the
 * dash, and otherData changes nothing.
 */
fun TopBarItem.getPoint(userInfo: UserInfo,textView:TextView){
    var type = if (this.click == "normal_integral") 1 else if (this.click == "study_integral") 2 else 3;
    val backInvoke : LoadNetworkBack<BaseMessageReciver> = object : LoadNetworkBack<BaseMessageReciver> {
        override fun Success(result: BaseMessageReciver) {
            result.run {
                if (result.state){
                 val jsonObject =   result.orginData.optJSONObject("data")
                    val num = jsonObject.optInt("integral");
                    textView.setText(num.toString());
                }else{
                    textView.setText(" —")
                }
            }
        }

        override fun otherData(result: String) {

        }

        override fun Failure(`object`: Any) {

            textView.setText(" —")
        }
    }
    // Sends the user's token and id with the type; the result comes back through backInvoke.
    DataInvokeUtil.member_integral(userInfo.token,userInfo.userid,type,backInvoke, BaseMessageReciver())

}

/**
 * Returns the display density, tripled when Utility.isAdMachine is true; for example 2.0 becomes
 * 6.0.
 */
fun Context.getDensity():Float{
    return if (!(Utility.isAdMachine(this))){
        this.resources.displayMetrics.density;
    }else{
        this.resources.displayMetrics.density * 3
    }
}

/**
 * Formats the current date as two-digit month and day with a slash, in the default locale. style 2
 * returns just that text; style 3 wraps it between two short rules with the lunar month and day
 * below. Any other style returns null, so generateView hands back a Pair with a null view.
 */
fun TopBarItem.generateDateView(context: Context): View? {
    val textView = TextView(context)
    textView.setTextViewFont()
    textView.typeface = Typeface.DEFAULT_BOLD // 加粗
    var Date = Date()
    val dateFormat1: SimpleDateFormat = SimpleDateFormat("MM/dd")
    textView.setText(dateFormat1.format(Date))
    textView.typeface = Typeface.DEFAULT_BOLD // 加粗
    var linearout: View? = null;
    if (this.style == 2){
        textView.id = View.generateViewId()
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_15))
        linearout = textView
    }else if (this.style == 3){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_15))
        val linearLayout = LinearLayout(context);
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.VERTICAL
        val linearLayout2 = LinearLayout(context);
        linearLayout2.gravity = Gravity.CENTER_VERTICAL
        linearLayout2.orientation = LinearLayout.HORIZONTAL
        val imageView = View(context);
        val imageView2 = View(context);
        val size = context.resources.getDimensionPixelSize(R.dimen.dimen3)
        // Each rule is dimen3 pixels wide and 1 pixel high, in #333333; the date text and the
        // second rule each get a dimen2 start margin.
        val layoutParams1 = LinearLayout.LayoutParams(size,1);
        val layoutParams3 = LinearLayout.LayoutParams(size,1);
        layoutParams3.marginStart = context.resources.getDimensionPixelSize(R.dimen.dimen2)
        imageView.setBackgroundColor(Color.parseColor("#333333"))
        imageView2.setBackgroundColor(Color.parseColor("#333333"))
        linearLayout2.addView(imageView,layoutParams1)
        val layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.marginStart = context.resources.getDimensionPixelSize(R.dimen.dimen2)
        linearLayout2.addView(textView,layoutParams2)
        linearLayout2.addView(imageView2,layoutParams3)

        linearLayout.addView(linearLayout2)
        linearLayout.id = View.generateViewId()
        linearout = linearLayout;
        val textView2 = TextView(context)
        textView2.setGravity(Gravity.CENTER_HORIZONTAL)
        textView2.setTextViewFont()
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen11))
        var moth = DateUtils.getLunarMonth();
        var day = DateUtils.getLunarDay()
        // Joins DateUtils' lunar month and day strings with nothing between them.
        textView2.setText("" + moth + day)
        linearLayout.addView(textView2)
        // The lunar line gets the same color fallback as the date text.
        try {
            if (this.font_color != null) {
                textView2.setTextColor(Color.parseColor(this.font_color))
            } else {
                textView2.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
            }
        } catch (e: Exception) {
            textView2.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
        }
    }
    // Runs for every style, so the date text is colored even when style 3 wrapped it.
    try {
        if (this.font_color != null) {
            textView.setTextColor(Color.parseColor(this.font_color))
        } else {
            textView.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
        }
    } catch (e: Exception) {
        textView.setTextColor(DefaultBgUtil.getappfacTitleColor(context))
    }

    return linearout
}


/**
 * Inflates the tab layout and loads logo into expand_Btn, sizing the button from the result. The
 * whole layout is returned with visibility GONE, so a caller has to show it.
 */
fun TopBarItem.generateMiddleTabLayout(context: Context): View {
    val linearLayout =
        LayoutInflater.from(context).inflate(R.layout._navtoolbarsecondtableyaout, null);
    val expand_Btn: ImageView? = linearLayout?.findViewById<ImageView>(R.id.expand_Btn)
    expand_Btn?.let {
        var listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                // Load failure falls back to a dimen14 square; with no params yet, this waits for
                // one pre-draw pass and then applies it.
                val params = it.layoutParams as RelativeLayout.LayoutParams?
                if (params != null) {
                    setDefault(params)
                } else {
                    val observer = expand_Btn.viewTreeObserver
                    if (observer != null) {
                        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                val expandParams = expand_Btn.layoutParams as RelativeLayout.LayoutParams
                                setDefault(expandParams)
                                expand_Btn.viewTreeObserver.removeOnPreDrawListener(this)
                                return true
                            }
                        })
                    }
                }
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                resource?.let {
                    // Uses three times the intrinsic size and caps the height at the bar height
                    // while keeping the ratio; for example 40x20 becomes 120x60, and with a 48 px
                    // cap becomes 96x48.
                    val intrinsicWidth = resource.intrinsicWidth*3;
                    val intrinsicHeight = resource.intrinsicHeight*3;
                    val params =
                        expand_Btn.layoutParams
                    val  maxHeight = context!!.resources
                        .getDimensionPixelOffset(R.dimen.top_action_bar_height)
                    var width: Int = intrinsicWidth
                    var height: Int = intrinsicHeight
                    // Cap the height at the toolbar height and scale the width by the same factor
                    if (height > maxHeight) {
                        val max = maxHeight.toFloat()
                        width = (1.0f * max * width / height).toInt()
                        height = maxHeight
                    }
                    params?.width = width
                    params?.height = height
                    expand_Btn.layoutParams = params
                }
                expand_Btn?.setImageDrawable(resource)
                return false
            }

            fun setDefault(lp: RelativeLayout.LayoutParams) {
                lp.width = context.resources.getDimensionPixelSize(R.dimen.dimen14)
                lp.height = context.resources.getDimensionPixelSize(R.dimen.dimen14)
                expand_Btn.setLayoutParams(lp)
            }
        }
        // Starts the load on the button itself, passing 0 and no placeholder to the shared load
        // extension.
        it.load(this.logo, 0, null, listener)
    }
    linearLayout?.setVisibility(View.GONE)
    return linearLayout
}

/**
 * setClassName(Context, String) takes the package from this context, so the class must exist in
 * this app.
 */
fun Context.startActivity(activity: String) {
    val intent = Intent()
    intent.setClassName(this, activity);
    startActivity(intent);

}

/**
 * Launches by class reference instead of by name.
 */
fun Context.startActivity(clasz: Class<out Activity>) {
    val intent = Intent()
    intent.setClass(this, clasz);
    startActivity(intent);
}

/**
 * Adds isPolitics, and isLiveTab set from selectTabCategory.
 */
fun Context.startActivity(activity: String,navId : String, isPolitics: Boolean) {
    val intent = Intent()
    intent.setClassName(this, activity);
    intent.putExtra("isPolitics", isPolitics);
    intent.putExtra("isLiveTab",selectTabCategory == "直播")
    startActivity(intent);
}

/**
 * SEARCH_KEY is added only for a non-null key, so a failed HTML conversion opens the screen
 * without one; the other extras match the overload above.
 */
fun Context.startActivity(activity: String, searchKey: String?, isPolitics: Boolean,navId :String,navName: String?,isTag: Boolean= false) {
    val intent = Intent()
    intent.setClassName(this, activity);
    intent.putExtra("isPolitics", isPolitics);
    if (searchKey != null) {
        intent.putExtra("SEARCH_KEY", searchKey);
    }
    intent.putExtra("isLiveTab",selectTabCategory == "直播")
    startActivity(intent);
}

/**
 * Same behavior as the single-name startActivity; the separate name keeps a different call path
 * for the QR scan launch.
 */
fun Context.startActivity2(activity: String) {
    val intent = Intent()
    intent.setClassName(this, activity);
    startActivity(intent);

}
