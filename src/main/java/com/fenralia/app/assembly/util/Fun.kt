/*
 * Top-level Android helpers: Glide image loading, image URL sizing, px/dp conversion, oval bitmap
 * masking, JSON list parsing, click throttling, centred toasts and search-keyword highlighting.
 * Most view loaders post their work so the view's measured width can choose a size tier. They then
 * build the URL through cropSizeUrl or cropSizeUrlByLevel, which append a thumbnail or picturesize
 * parameter according to the img_cut server flag. Several loaders skip the Glide request when
 * their context is a destroyed Activity. isFastClick keeps its state in the single top-level
 * lastClickTime, which every caller shares.
 */
package com.fenralia.app.assembly.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.utils.ToastUtil

import java.lang.reflect.Type
import java.util.Locale
import java.util.regex.Pattern

/**
 * Minimum gap in milliseconds that isFastClick compares against.
 */
const val MIN_CLICK_DELAY_TIME = 300

/**
 * Time of the most recent isFastClick call, in epoch milliseconds. It starts at 0, so the first
 * call always passes.
 */
var lastClickTime: Long = 0

/**
 * Shows the text through the application context. Any exception thrown while showing it is caught
 * and dropped.
 */
fun Context.toast(text: CharSequence) {
    try {
        ToastUtil.showToastCenter(applicationContext, text.toString())
    } catch (e: Exception) {
    }
}


/**
 * Delegates with radius 0, so no corner rounding, and uses the configured default drawable as the
 * placeholder, error and fallback image.
 */
@Deprecated("不要用这个方法了， 这个方法是在post测量出了控件的宽之后才加载的会导致加载延迟，使用 ImageView.loadX  后期将全部迁移到那方法 ")
fun ImageView.load(path: String?) {
    load(path, 0, AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
}

/** The same load, called with the view first. */
@JvmName("loadInto")
fun load(imageView: ImageView, path: String?) = imageView.load(path)

/** The same load with a corner radius, called with the view first. */
@JvmName("loadInto")
fun load(imageView: ImageView, path: String?, radius: Int) = imageView.load(path, radius)

/** The same load with a fallback picture, called with the view first. */
@JvmName("loadInto")
fun load(imageView: ImageView, path: String?, drawable: Drawable?) = imageView.load(path, 0, drawable)

/**
 * Same as the main load with radius 0, so the image is not rounded.
 */
@Deprecated("不要用这个方法了， 这个方法是在post测量出了控件的宽之后才加载的会导致加载延迟，使用 ImageView.loadX  后期将全部迁移到那方法 ",
    ReplaceWith("ImageView.loadX (path, 0, drawable)"))
fun ImageView.load(path: String?, drawable: Drawable) {
    load(path, 0, drawable)
}

/**
 * Posted so the request runs after layout. It is skipped when the host Activity is already
 * destroyed, because Glide.with rejects a destroyed Activity.
 */
@Deprecated("不要用这个方法了， 这个方法是在post测量出了控件的宽之后才加载的会导致加载延迟，使用 ImageView.loadX  后期将全部迁移到那方法 ")
fun ImageView.load(drawable: Drawable?) {
    post {
        if (context is Activity) {
            val activity = context as Activity
            if (!activity.isDestroyed) {
                Glide.with(context).load(drawable).into(this)
            }
        } else {
            Glide.with(context).load(drawable).into(this)
        }
    }
}


/**
 * Only radius > 0 matters downstream. The actual corner size always comes from dimen6, so radius 2
 * and radius 20 give the same result.
 */
@Deprecated("不要用这个方法了， 这个方法是在post测量出了控件的宽之后才加载的会导致加载延迟，使用 ImageView.loadX  后期将全部迁移到那方法 ")
fun ImageView.load(path: String?, radius: Int) {
    load(path, radius, AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
}


@Deprecated("不要用这个方法了， 这个方法是在post测量出了控件的宽之后才加载的会导致加载延迟，使用 ImageView.loadX  后期将全部迁移到那方法 ")
fun ImageView.load(path: String?, radius: Int = 2, drawable: Drawable?, listener: RequestListener<Drawable>? = null) {
    // Posting defers the work until the view is laid out, so width is measured. An unmeasured
    // width of 0 would pick the wrong tier.
    post {
        // The measured width goes through getLevel to pick a tier for cropSizeUrlByLevel. The safe
        // call skips loading when obtainRequestBuilder returns null.
        obtainRequestBuilder(context, cropSizeUrlByLevel(getLevel(width), path), radius > 0, drawable, listener)?.into(this)
    }
}

/**
 * Builds a cross-fading Glide request, or returns null when the context is a destroyed Activity.
 * Callers must handle null.
 */
fun obtainRequestBuilder(context: Context, url: String?, radius: Boolean, drawable: Drawable?, listener: RequestListener<Drawable>? = null): RequestBuilder<Drawable>? {
    if (context is Activity && context.isDestroyed) {
        return null;
    }

    var options = RequestOptions()
        .disallowHardwareConfig()
    if (drawable != null) {
        options.placeholder(drawable)
        options.error(drawable)
        options.fallback(drawable)
    } else {
        // With no caller drawable, the built-in loading image is used for all three states: while
        // loading, on error and for a null URL.
        val drawable = ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img)
        options.placeholder(drawable)
        options.error(drawable)
        options.fallback(drawable)
    }
    if (radius) {
        val dimension = context.resources.getDimensionPixelSize(R.dimen.dimen6)
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image and
        // not on the source's original bounds.
        options = options.transforms(CenterCrop(), RoundedCorners(dimension))
    }

    val drawableCrossFadeFactory =
        DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

    return Glide.with(context)
        .load(url)
        .apply(options)
        .listener(listener)
        .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))

}


/**
 * Delegates to loadX with level 1, rounding on and the built-in loading drawable.
 */
@Deprecated("不要用这个方法了， 这个方法是在post测量出了控件的宽之后才加载的会导致加载延迟，使用 ImageView.loadX  后期将全部迁移到那方法 ")
fun ImageView.loadSrc2(path: String?, radius: Int = 2, drawable: Drawable?, listener: RequestListener<Drawable>? = null) {
    loadX(path, 1, true, ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img), listener)
}



/**
 * Loads the sized URL through submit(), which fills a background future target and not this view.
 * The result reaches the caller only through the listener.
 */
fun ImageView.otherLoad(path: String?, listener: RequestListener<Drawable>? = null) {
    post {
        val url = cropSizeUrl(context, width, path)
        val options = RequestOptions()
            .disallowHardwareConfig()
        if (context is Activity) {
            val activity = context as Activity
            if (!activity.isDestroyed) {
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .listener(listener)
                    .submit()
            }
        } else {
            Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .submit()
        }


    }
}

/**
 * The JVM name is needed because this extension compiles to the same static signature as the
 * otherLoad(Context, String?, RequestListener?) function below.
 */
@JvmName("otherLoadFrom")
fun Context.otherLoad(path: String?, listener: RequestListener<Drawable>? = null) = otherLoad(this, path, listener)

/**
 * Loads the path as given, with no size suffix. Exceptions from Glide, such as one raised for a
 * destroyed Activity, are printed and swallowed.
 */
fun otherLoad(context: Context, path: String?, listener: RequestListener<Drawable>? = null) {
    val options = RequestOptions()
        .disallowHardwareConfig()
    try {
        Glide.with(context)
            .load(path)
            .apply(options)
            .listener(listener)
            .submit()
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Unlike the overload above, this one has no try/catch, so exceptions from Glide reach the caller.
 */
fun otherLoad(context: Context, path: String?, options: RequestOptions, listener: RequestListener<Drawable>? = null) {

    Glide.with(context)
        .load(path)
        .apply(options)
        .listener(listener)
        .submit()
}

/**
 * An empty or null path returns before posting, so the view keeps whatever it already shows.
 */
fun ImageView.load(path: String?, options: RequestOptions) {
    if (TextUtils.isEmpty(path)) return
    post {
        val url = cropSizeUrl(context, width, path)
        if (context is Activity) {
            val activity: Activity = context as Activity
            if (!activity.isDestroyed) {
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(this)
            }
        } else {
            Glide.with(context)
                .load(url)
                .apply(options)
                .into(this)
        }
    }
}


/**
 * Loads a circle-cropped image. When a drawable is given, it serves as the placeholder and error
 * image and also as a circle-cropped thumbnail, so the placeholder appears round too. Unlike most
 * loaders here, it also skips a finishing Activity.
 */
fun ImageView.loadRound(path: String?, drawable: Drawable? = null, listener: RequestListener<Drawable>? = null) {

    if (TextUtils.isEmpty(path)) return

    post {
        val url = cropSizeUrl(context, width, path)

        var transformation: Transformation<Bitmap> = CircleCrop()
        var options = RequestOptions.bitmapTransform(transformation)
            .dontAnimate()
         drawable?.let {
            options = options.placeholder(drawable).error(drawable).dontAnimate()

        }
        if (context is Activity) {
            val activity: Activity = context as Activity
            if (!activity.isDestroyed && !activity.isFinishing) {
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .thumbnail(loadTransform(context, drawable, transformation)).listener(listener)
                    .into(this)
            }
        } else {
            Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(loadTransform(context, drawable, transformation)).listener(listener)
                .into(this)
        }

    }
}


/**
 * 图片转换
 * @param context Context
 * @param drawable Drawable?
 * @param transformation Transformation<Bitmap>
 * @return RequestBuilder<Drawable>?
 */
private fun loadTransform(
    context: Context,
    drawable: Drawable?,
    vararg transformation: Transformation<Bitmap>
): RequestBuilder<Drawable>? {
    // A null thumbnail request means Glide shows no thumbnail.
    return if (drawable == null) {
        null
    } else {
        Glide.with(context)
            .load(drawable)
            .apply(RequestOptions().transforms(*transformation))
    }
}

/**
 * Appends a width tier to the URL. Example: screen 1080, so the thirds mark is 360 and the half
 * mark is 540. A width of 300 gives 240, 400 gives 480 and 600 gives 960. With img_cut 1, "a.jpg"
 * becomes "a.jpg?imageMogr2/thumbnail/240x0". An empty or null URL returns "".
 */
fun cropSizeUrl(context: Context, requestWidth: Int, url: String?): String? {
    if (TextUtils.isEmpty(url)) {
        return ""
    }
    //设置加载图片尺寸
    val imgCut = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
    // With img_cut 0, a URL that already carries picturesize is returned unchanged, so a second
    // size parameter is not appended.
    if (imgCut == 0 && url!!.contains("picturesize")) {
        return url
    }
    // Uses & when the URL already has a query string and ? otherwise. img_cut 1 selects the
    // thumbnail form, and any other value selects picturesize.
    val mod = if (imgCut == 1) if (url!!.contains("?")) "&imageMogr2/thumbnail/" else "?imageMogr2/thumbnail/" else if (url!!.contains("?")) "&picturesize=" else "?picturesize="
    var realWidth: Int = requestWidth
    // Widths exactly at a boundary match no branch and pass through unchanged. With a 1080 screen,
    // 360 stays 360 and 540 stays 540.
    val screenWidth: Int = Utility.getScreenWidth(context)

    /**
     * 三个等级来切图。
     */
    if (realWidth < screenWidth / 3) {
        realWidth = 240
    } else if (realWidth > screenWidth / 3 && realWidth < screenWidth / 2) {
        realWidth = 480
    } else if (realWidth > screenWidth / 2) {
        realWidth = 960
    }

    return url + mod + realWidth + "x0"
}

/**
 * Maps level 0, 1 and 2 to 240, 480 and 960. The "x0" suffix leaves only the width fixed.
 */
fun cropSizeUrlByLevel(level: Int, url: String?): String? {
    if (TextUtils.isEmpty(url)) {
        return ""
    }
    //设置加载图片尺寸
    val imgCut = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
    if (imgCut == 0 && url!!.contains("picturesize")) {
        return url
    }
    val mod = if (imgCut == 1) if (url!!.contains("?")) "&imageMogr2/thumbnail/" else "?imageMogr2/thumbnail/" else if (url!!.contains("?")) "&picturesize=" else "?picturesize="
    var realWidth = 0
    when (level) {
        0 -> {
            realWidth = 240
        }

        1 -> {
            realWidth = 480
        }

        2 -> {
            realWidth = 960
        }
        else -> {

        }
    }
    return url + mod + realWidth + "x0"
}

/**
 * Rounds to the nearest integer for positive values. At density 3.0, 100 px gives 33.33 + 0.5 =
 * 33.83, which truncates to 33.
 */
fun px2dp(context: Context, pxVal: Float): Int {
    val scale: Float = context.resources.displayMetrics.density
    return (pxVal / scale + 0.5f).toInt()
}


/**
 * At density 2.75, 16 dp gives 44.0 + 0.5 = 44.5, which truncates to 44.
 */
fun dp2px(context: Context, dpValue: Int): Int? {
    val scale: Float = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}


/**
 * Returns a new ARGB bitmap where the source shows only inside the ellipse that fills its bounds,
 * leaving the corners transparent. A null input returns null.
 */
fun getOvalBitmap(bitmap: Bitmap?): Bitmap? {
    if (bitmap == null) return bitmap
    val output = Bitmap.createBitmap(bitmap.width,
        bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)

    val paint = Paint()
    val rect = Rect(0, 0, bitmap.width, bitmap.height)
    val rectF = RectF(rect)

    paint.isAntiAlias = true
    // Clears the new bitmap to fully transparent, so everything outside the oval stays clear.
    canvas.drawARGB(0, 0, 0, 0)
    paint.color = -0xbdbdbe
    canvas.drawOval(rectF, paint)

    // SRC_IN keeps source pixels only where the oval was painted, so the paint colour itself never
    // shows.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(bitmap, rect, rect, paint)

    return output
}


/**
 * Parses the array to JsonObject elements first, then converts each one with clazz. A TypeToken of
 * ArrayList<T> could not carry T, because T is erased at runtime.
 */
fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> {
    val type: Type = object : TypeToken<ArrayList<JsonObject>>() {}.getType()
    val gson = Gson()
    val jsonObjects: ArrayList<JsonObject> = gson.fromJson<ArrayList<JsonObject>>(json, type)
    val arrayList: ArrayList<T> = ArrayList()
    for (jsonObject in jsonObjects) {
        arrayList.add(gson.fromJson<T>(jsonObject, clazz))
    }
    return arrayList
}

/** The same conversion called on the JSON array text itself. */
@JvmName("jsonToArrayListFrom")
fun <T> String.jsonToArrayList(clazz: Class<T>): ArrayList<T> = jsonToArrayList(this, clazz)

/**
 * Returns true when at least 300 ms have passed since the previous call. The first call always
 * returns true. Every call records its time, even a failing one, so taps repeated every 200 ms
 * keep failing.
 */
fun isFastClick(): Boolean {
    val currentTime = System.currentTimeMillis()
    val flag = currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME
    lastClickTime = currentTime
    return flag
}

/** The same check read as a property, as HomeTools reads it. */
val isFastClick: Boolean
    /**
     * The property's getter would otherwise take the JVM name isFastClick, which clashes with the
     * function above.
     */
    @JvmName("isFastClickRead") get() = isFastClick()

/**
 * Silently drops null contexts, filtered messages and Activities that are destroyed or finishing.
 * Otherwise it shows the toast_custom layout centred on screen.
 */
fun toastCenter(context: Context?, msg: String, hasImage: Boolean = false) {
    if (context == null) {
        return
    }
    // Messages containing host, time, connect or fail, in any case, are never shown. For example,
    // "Connection failed" is suppressed.
    if (msg.lowercase(Locale.getDefault()).contains("host") || msg.lowercase(Locale.getDefault()).contains("time")
        || msg.lowercase(Locale.getDefault()).contains("connect") || msg.lowercase(Locale.getDefault()).contains("fail")) {
        return
    }
    // Any message containing 443 or 404 is also suppressed, even when the digits are part of other
    // text.
    if (msg.contains("443") || msg.contains("404")) {
        return
    }
    if (context is Activity) {
        val activity = context
        if (activity.isDestroyed || activity.isFinishing) return
    }
    // The Toast is built on the application context, while the layout is inflated with the given
    // context's theme.
    val toast = Toast(context.applicationContext)
    val view = LayoutInflater.from(context)
        .inflate(R.layout.toast_custom, null)
    val tvContent = view.findViewById<View>(R.id.tv_content) as TextView
    tvContent.text = msg
    val iv = view.findViewById<View>(R.id.iv) as ImageView
    // hasImage only toggles the layout's iv image between visible and gone.
    iv.visibility = if (hasImage) View.VISIBLE else View.GONE
    toast.setView(view)
    toast.setGravity(Gravity.CENTER, 0, 0)

    toast.show()
}






/**
 * Shows a caller-built view centred on screen, with the same null and Activity checks as the text
 * variant but no message filtering.
 */
fun toastCenter(context: Context?, view: View) {
    if (context == null) {
        return
    }
    if (context is Activity) {
        val activity = context
        if (activity.isDestroyed || activity.isFinishing) return
    }
    val toast = Toast(context.applicationContext)
    toast.setView(view)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}


/**
 * Warms Glide's cache for the sized URL, so a later load with the same targetWidth and tier finds
 * it. RESOURCE caches the decoded result and not the raw data.
 */
fun preLoad(context: Context, targetWidth: Int, s: String?) {

    val options = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    val croppedUrl = cropSizeUrl(context, targetWidth, s)
    Glide.with(context)
        .load(croppedUrl)
        .apply(options)
        .preload()

}


/**
 * Takes the target width from the caller, so it needs no post for measurement. It also does no
 * Activity-state check.
 */
fun ImageView.load(targetWidth: Int, s: String, listener: RequestListener<Drawable>? = null) {

    Glide.with(context)
        .load(cropSizeUrl(context, targetWidth, s))
        .listener(listener)
        .into(this)
}


fun ImageView.load(targetWidth: Int, s: String, options: RequestOptions) {

    Glide.with(context)
        .load(cropSizeUrl(context, targetWidth, s))
        .apply(options)
        .into(this)
}


/**
 * Wraps matched text from title in font tags for HTML rendering. Example: title "abc" with kw "b
 * c" gives addText "bc" and matches b and c, so both letters are wrapped.
 */
fun parseSearchKwData(title: String, kw: String, context: Context): String {
    var title = title
    // ASCII pipes become full-width pipes, and spaces are removed before per-character matching.
    val addText = kw.replace("|", "｜").replace(" ", "")

    // 搜索词要高亮显示
    val map: MutableMap<String, String> = LinkedHashMap()
    val numbers: String = addText
    // When any digit of the keyword appears in the configured colour value, the whole keyword is
    // matched at once. Otherwise each character is matched separately.
    if (isDigit(addText, context)) {
        // In this branch the raw kw, not addText, is matched as literal text.
        val m = Pattern.compile(Pattern.quote(kw)).matcher(title)
        while (m.find()) {
            map[m.group()] = m.group()
        }
    } else {
        // The LinkedHashMap keeps each distinct matched text once, in first-found order.
        for (i in numbers.indices) {
            val m = Pattern.compile(Pattern.quote(addText[i].toString())).matcher(title)
            while (m.find()) {
                map[m.group()] = m.group()
            }
        }
    }
    if (map.isNotEmpty()) {
        // Replaces all keys in a single regex pass, so letters inside tags already inserted are
        // never wrapped again.
        title = Regex(map.keys.joinToString("|") { Regex.escape(it) }).replace(title) { replaceString(it.value, "#35C5CE") }
    }
    return title
}

/**
 * Returns true when any digit character of str appears in the config colour string. It scans every
 * character with no early exit. An empty or digit-free str gives false.
 */
fun isDigit(str: String, context: Context): Boolean {
    var result = false
    for (i in str.indices) {
        val s = str[i]
        if (s.isDigit()) {
            val color: String = AppFactoryGlobalConfig.getAppServerConfigInfo(context).color
            if (color.contains(s)) {
                result = true
            }
        } else {
            continue
        }
    }
    return result
}

/**
 * Wraps the text in a font tag with the given colour.
 */
fun replaceString(keyString: String, color: String): String {
    return "<font color=\"$color\">$keyString</font>"
}


/**
 * Detaches the view only when its parent is a FrameLayout. For any other parent, or none, it does
 * nothing.
 */
fun View.removeFormParent() {
    (parent as? FrameLayout)?.removeView(this)
}

/** The colour as a tint over a copy of the drawable (see Utility.tintDrawable). */
fun Int.tintDrawable(drawable: Drawable?): Drawable? = Utility.tintDrawable(this, drawable)
