/*
 * Loads network or local images into ImageViews and Fresco views through Glide, and builds the
 * image URLs those loads use. Most loaders first pass the raw path through buildUrl, which appends
 * a thumbnail or size query chosen by a level (see getLevel) and by the server's img_cut setting.
 * The request options add a crop mode, an optional placeholder reused for error and fallback,
 * ARGB_8888 decoding and resource disk caching. Several loaders return early when their Context is
 * a finishing or destroyed Activity, and the view-first loaders defer work with post so it runs
 * later on the view's message queue. The logo helpers pick an aspect-ratio-specific logo variant
 * and fall back to the plain logo.
 */
package com.fenralia.app.assembly.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LogoImgSizeInfo
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import org.json.JSONObject

/**
 * ImageView加载图片扩展函数
 */
fun ImageView.loadX(path: String?, level: Int, bitmapTransform: Int, crossFade: Boolean,listener: RequestListener<Drawable>? = null) {
    // URL building runs inside this post, and the inner loadX posts once more before calling into,
    // so the target is set two queue turns after this call.
    this.post {
        this@loadX.loadX(buildUrl(level, path), bitmapTransform, crossFade, ContextCompat.getDrawable(this.context, R.drawable.cctv7_loading_img),listener)
    }
}

/** The same load, called with the view first; the loading image shows only when enablePlaceholder is set. */
@JvmName("loadXInto")
fun loadX(imageView: ImageView, path: String?, level: Int, bitmapTransform: Int, enablePlaceholder: Boolean = false, listener: RequestListener<Drawable>? = null) {
    // Unlike the extension form, crossFade is always false here, and the placeholder is null
    // unless enablePlaceholder is true.
    imageView.post {
        imageView.loadX(buildUrl(level, path), bitmapTransform, false,
            if (enablePlaceholder) ContextCompat.getDrawable(imageView.context, R.drawable.cctv7_loading_img) else null, listener)
    }
}

/**
 * 加载图片.
 * @param path 图片路径
 * @param bitmapTransform 裁剪方式. 0-不裁剪, 1-居中裁剪并圆角, 2-圆形裁剪
 * @param crossFade 未使用
 * @param placeHolder 占位图
 */
fun ImageView.loadX(path: String?, bitmapTransform: Int, crossFade: Boolean, placeHolder: Drawable?,listener: RequestListener<Drawable>? = null) {
    // Glide.with throws on a destroyed Activity, so the load is skipped for finishing or destroyed
    // activities; a Context that is not itself an Activity passes through unchecked.
    val activity: Activity? = this.context as? Activity
    activity?.let {
        if (activity.isFinishing) {
            return
        }
        if (activity.isDestroyed) {
            return
        }
    }
    // Fresco views leave Glide out entirely, so bitmapTransform, placeHolder and listener have no
    // effect for them.
    if(this is SimpleDraweeView) {
        loadByFresco(path)
        return
    }
    // Mode 1 center-crops and then rounds corners by the dimen6 size, mode 2 crops to a circle,
    // and any other value, including 0, applies no transform.
    var options: RequestOptions = when (bitmapTransform) {
        1 -> RequestOptions().transforms(CenterCrop(), RoundedCorners(this.context.resources.getDimensionPixelSize(R.dimen.dimen6)))
        2 -> RequestOptions.bitmapTransform(CircleCrop())
        else -> RequestOptions()
    }
    // The same drawable is used for loading, error and null-model fallback, so a failed load keeps
    // showing it.
    if (placeHolder != null) {
        options = options.placeholder(placeHolder).error(placeHolder).fallback(placeHolder)
    }
    // DiskCacheStrategy.RESOURCE stores only the decoded, transformed result on disk, so a
    // different crop mode or size produces a separate cache entry.
    options = options.format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.RESOURCE)

    // 路径为空时使用固定地址, 交由Glide走失败/占位逻辑
    val url =
            if (TextUtils.isEmpty(path)) GlideUrl("https://www.baidu.com/") else GlideUrl(path)

    // The builder is created now, but the request starts only when into runs inside the posted
    // Runnable.
    var builder = Glide.with(this.context).load(url).apply(options).listener(listener)

    try {
        // The try covers only scheduling the Runnable; into itself runs later, outside this block.
        this.post {
            builder.into(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Loads the level-sized URL immediately, with no Activity check and no post; any exception is
 * dropped without logging. A null placeholder means no placeholder, error or fallback image.
 */
fun ImageView.loadXWithGlide(path: String?, level: Int, placeholder: Drawable?) {
    try {
        Glide.with(this.context)
                .load(buildUrl(level, path))
                .apply(if (placeholder == null)
                    RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                else
                    RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                            .placeholder(placeholder).error(placeholder).fallback(placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(this)
    } catch (e: Exception) {

    }
}

/**
 * Same as loadXWithGlide plus a circle crop; disallowHardwareConfig keeps Glide from using
 * Bitmap.Config.HARDWARE for this load.
 */
fun ImageView.loadXWithGlideCircleCrop(path: String?, level: Int, placeholder: Drawable?) {
    try {
        Glide.with(this.context)
                .load(buildUrl(level, path))
                .apply(if (placeholder == null)
                    RequestOptions.bitmapTransform(CircleCrop()).disallowHardwareConfig().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                else
                    RequestOptions.bitmapTransform(CircleCrop()).disallowHardwareConfig().format(DecodeFormat.PREFER_ARGB_8888)
                            .placeholder(placeholder).error(placeholder).fallback(placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(this)
    } catch (e: Exception) {

    }
}

/**
 * The path is loaded as given, not through buildUrl, so no size suffix is added; roundingRadius is
 * in pixels and is applied after the center crop.
 */
fun ImageView.loadXWithRadiusGlide(path: String?, roundingRadius: Int, placeholder: Drawable?,listener: RequestListener<Drawable>? = null) {
    val activity: Activity? = this.context as? Activity
    activity?.let {
        if (activity.isFinishing) {
            return
        }
        if (activity.isDestroyed) {
            return
        }
    }
    try {
        Glide.with(this.context)
                .load(path)
                .apply(if (placeholder == null)
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(roundingRadius))
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                else
                    RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(roundingRadius))
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .fallback(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).listener(listener).into(this)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/** The same load, called with the view first. */
@JvmName("loadXWithRadiusGlideInto")
fun loadXWithRadiusGlide(imageView: ImageView, path: String?, roundingRadius: Int, placeholder: Drawable?) =
    imageView.loadXWithRadiusGlide(path, roundingRadius, placeholder)

/**
 * A null path yields a null Uri, so the controller has no image to show; animated images start
 * playing automatically.
 */
fun SimpleDraweeView.loadByFresco(path:String?){
    val uri: Uri? = path?.let { Uri.parse(it) }
    val controller = Fresco.newDraweeControllerBuilder()
        .setUri(uri)
        .setAutoPlayAnimations(true)
        .build()
    setController(controller)
}

@JvmName("loadByFrescoInto")
fun loadByFresco(view: SimpleDraweeView, path: String?) = view.loadByFresco(path)

/**
 * Has no target view: submit() produces the drawable in the background, and the caller only sees
 * the result through listener. The cross-fade factory uses a 200 ms duration.
 */
fun loadByLevel(context: Context, path: String?, level: Int, isCorner: Boolean,listener: RequestListener<Drawable>?) {
    val url = buildUrl(level, path)

    var options = RequestOptions().disallowHardwareConfig()
            .placeholder(GlidePlaceholderDrawable(context.resources, R.drawable.cctv7_loading_img))

    if(isCorner){
        options = options.transforms( CenterCrop(),RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.dimen6)))
    }

    val factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(true).build()
    Glide.with(context).load(url).apply(options)
            .listener(listener)
            .transition(DrawableTransitionOptions.with(factory)).submit()
}

private fun Context.loadTransform(drawable:Drawable, radius: Int): RequestBuilder<Drawable> = Glide.with(this).load(drawable).apply(RequestOptions().centerCrop().transforms(CenterCrop(),RoundedCorners(radius)))


/**
 * An empty or null url returns "" rather than null. Non-http(s) paths such as files or content
 * URIs are returned unchanged.
 */
fun buildUrl(level: Int, url: String?): String? {
    if (TextUtils.isEmpty(url)) {
        return ""
    }
    if (!URLUtil.isNetworkUrl(url)) {
        return url
    }
    // An img_cut value of 1 selects the thumbnail query, and any other value selects picturesize.
    // Only when img_cut is 0 is a URL that already carries picturesize returned as is, so the
    // parameter is not appended twice.
    val imgCut = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
    if (imgCut == 0) {//未开启图片裁剪,直接返回
        if(url.toString().contains("picturesize")){
            return url
        }
    }
    val base = if (imgCut == 1) {
        // The separator depends on whether the URL already has a query. For example, level 2 with
        // img_cut 1 turns a URL ending in a.jpg into a.jpg?imageMogr2/thumbnail/480x0, and a URL
        // ending in a.jpg?v=1 gets &imageMogr2/thumbnail/480x0 appended.
        if(url!!.contains("?")){
            "&imageMogr2/thumbnail/";
        }else{
            "?imageMogr2/thumbnail/"
        }
    } else{
        if(url!!.contains("?")){
            "&picturesize=";
        }else{
            "?picturesize="
        }
    }

    // Level 1 maps to 240 and level 2 to 480. Every other level, including 3, 0 and negatives,
    // maps to 960.
    val size = when (level) {
        1 -> 240
        2 -> 480
        else -> 960
    }
    return url + base + size + "x0"
}


/**
 * Like loadByLevel, this loads without a view: submit() runs at HIGH priority, and the result
 * reaches the caller only via listener. The path is not passed through buildUrl.
 */
fun loadX(context: Context, path: String?, bitmapTransform: Int,listener: RequestListener<Drawable>?=null) {
    val activity: Activity? = context as? Activity
    activity?.let {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
    }
    val options: RequestOptions = when (bitmapTransform) {
        1 -> RequestOptions().transforms(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.dimen6)))
        2 -> RequestOptions.bitmapTransform(CircleCrop())
        else -> RequestOptions()
    }
    val url =
            if (TextUtils.isEmpty(path)) GlideUrl("https://www.baidu.com/") else GlideUrl(path)
    val builder = Glide.with(context).load(url).apply(options.format(DecodeFormat.PREFER_ARGB_8888).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).disallowHardwareConfig()).listener(listener)

    try {
        builder.submit()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * A null article gives a null logo and null size info, which makes getLogoUrl return null.
 */
fun getArticleLogoUrl(width: Int, height: Int,articleItem: ArticleItem?) = getLogoUrl(width, height, articleItem?.logo,articleItem?.logoImgSize)

fun getComponentLogoUrl(width: Int, height: Int,componentItem: ComponentItem?): String? {
    // Logs at error level on every call, including the component title.
    Log.e("ImageKit","logo----getComponentLogoUrl--logo_${width}_${height}----title:${componentItem?.title}")
    return getLogoUrl(width, height, componentItem?.logo,componentItem?.logoImgSize)
}

/**
 * optString returns "" for missing keys, and getLogoUrl then falls back to the plain logo.
 * logo_186_300 is never filled here. Fields not set by this code keep whatever LogoImgSizeInfo()
 * starts with, and that includes the case where the JSON object is null.
 */
fun getLogoUrlForJSONObject(width: Int, height: Int,logo:String?, logoImgSizeJSONObject: JSONObject?):String?{
    var logoImgSizeInfo = LogoImgSizeInfo()
    logoImgSizeJSONObject?.let {
        logoImgSizeInfo.logo_1_1 = logoImgSizeJSONObject.optString("logo_1_1")
        logoImgSizeInfo.logo_3_4 = logoImgSizeJSONObject.optString("logo_3_4")
        logoImgSizeInfo.logo_4_3 = logoImgSizeJSONObject.optString("logo_4_3")
        logoImgSizeInfo.logo_5_12 = logoImgSizeJSONObject.optString("logo_5_12")
        logoImgSizeInfo.logo_9_2 = logoImgSizeJSONObject.optString("logo_9_2")
        logoImgSizeInfo.logo_9_16 = logoImgSizeJSONObject.optString("logo_9_16")
        logoImgSizeInfo.logo_12_5 = logoImgSizeJSONObject.optString("logo_12_5")
        logoImgSizeInfo.logo_12_7 = logoImgSizeJSONObject.optString("logo_12_7")
        logoImgSizeInfo.logo_16_9 = logoImgSizeJSONObject.optString("logo_16_9")
    }
    return getLogoUrl(width, height, logo, logoImgSizeInfo)
}

fun getLogoUrl(width: Int, height: Int, logo: String?, logoImgSizeInfo: LogoImgSizeInfo?): String? {
    var logoNew = logo

    // The key is built from the width and height as given. For example, 16 and 9 give logo_16_9,
    // which selects the logo_16_9 field; an unlisted pair such as 2 and 1 falls to else and keeps
    // the plain logo.
    val curLogoName = "logo_${width}_${height}"

    var newPic = logoImgSizeInfo?.let {
        when (curLogoName) {
            "logo_12_5" -> logoImgSizeInfo.logo_12_5
            "logo_12_7" -> logoImgSizeInfo.logo_12_7
            "logo_16_9" -> logoImgSizeInfo.logo_16_9
            "logo_5_12" -> logoImgSizeInfo.logo_5_12
            "logo_9_16" -> logoImgSizeInfo.logo_9_16
            "logo_186_300" -> logoImgSizeInfo.logo_186_300
            "logo_1_1" -> logoImgSizeInfo.logo_1_1
            "logo_3_4" -> logoImgSizeInfo.logo_3_4
            "logo_4_3" -> logoImgSizeInfo.logo_4_3
            "logo_9_2" -> logoImgSizeInfo.logo_9_2
            else -> logoNew
        }
    }
    // A variant that is null or empty is ignored, so the plain logo is returned; with null size
    // info, newPic is null and the same fallback applies.
    if (!TextUtils.isEmpty(newPic)) {
        logoNew = newPic
    }
    return logoNew
}

fun getLevel(width: Int): Int{
    // For example, width 500 gives level 2, which buildUrl turns into 480; widths of 240 or less
    // give 1, and widths of 960 or more give 3.
    return if(width <= 240) 1 else if(width >= 960) 3 else 2
}
