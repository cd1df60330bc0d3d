/*
 * Wraps Glide so callers can start an image load from a URL, resource id or drawable with one
 * call, and can check whether a URL is already in Glide's caches. Every URL load funnels into one
 * of three overloads: into a Context (result only reported to a listener), into an ImageView, or
 * into a caller-supplied Target. Each builds RequestOptions step by step from its flags,
 * optionally adds a Referer header chosen by string resources, and forwards Glide's callbacks to a
 * GlideLoadListener. The cache checks share lazily created static handles guarded by the class
 * lock.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.reslib.R;

public class GlideUtils {

    /**
     * Fire-and-forget load: with no listener and no target, the decoded image is only kept by
     * Glide's caches.
     */
    public static void loadUrl(String glideUrl, final Context context) {
        loadUrl(glideUrl, context, (GlideLoadListener) null);
    }


    /**
     * Appends a picturesize query suffix scaled against the screen. Example at density 2 on a
     * 1080px-wide screen: displayWidth is 540, a dpWidth of 200 becomes 100, which is below 540/3,
     * so it is tripled and the result is glideUrl + "?picturesize=300x0".
     */
    public static String createNewUrl(Context context, int dpWidth, int dpHeight, String glideUrl) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = px2dp(context, displayMetrics.widthPixels);
        int displayHeight = px2dp(context, displayMetrics.heightPixels);

        // Used when neither dimension is positive, so the full screen width is requested.
        String newUrl = "?picturesize=" + displayWidth + "x" + 0;

        int defaultWidth = px2dp(context, dpWidth);
        int defaultHeight = px2dp(context, dpHeight);

        // A positive width takes precedence; height is only consulted when the width is zero or
        // negative, and the unused dimension is sent as 0.
        if (defaultWidth > 0) {
            if (defaultWidth < displayWidth / 3) {
                defaultWidth *= 3;
            } else if (defaultWidth < displayWidth * 2 / 3) {
                defaultWidth *= 2;
            }
            newUrl = "?picturesize=" + defaultWidth + "x" + 0;
        } else {
            if (defaultHeight > 0) {
                if (defaultHeight < displayHeight / 3) {
                    defaultHeight *= 3;
                } else if (defaultHeight < displayHeight * 2 / 3) {
                    defaultHeight *= 2;
                }
                newUrl = "?picturesize=" + 0 + "x" + defaultHeight;
            }
        }

        // Logged at error level on every call.
        Log.e("glideUrl", glideUrl + newUrl);
        return glideUrl + newUrl;
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 1080 / 2.625
        // = 411.43 gives 411.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 加载一个图片
     *
     * @param url
     * @param context
     * @param disableHardwareBitmap
     */
    public static void loadUrl(String url, final Context context, int[] resize,
                               boolean disableHardwareBitmap, final GlideLoadListener listener) {
        Log.w("APPTAG", "glideutils2" + url);
        // Null or empty URLs report failure synchronously and start no request.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.failed();
            }
            return;
        }

        // 处理防盗链网址的图片
        GlideUrl glideUrl = null;
        // When the resource flag is "1", every request carries a Referer header whose value is
        // read from another string resource.
        if ("1".equals(context.getResources().getString(R.string.open_image_refere))) {
            glideUrl =
                    new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("Referer", context.getResources().getString(R.string.img_referer_key)).build());
        } else {
            glideUrl = new GlideUrl(url);
        }

        // The request's lifetime follows the given context, as Glide.with(Context) does for
        // activities versus the application context.
        RequestManager requestManager = Glide.with(context);

        RequestOptions options = new RequestOptions();
        // The later priority(IMMEDIATE) replaces HIGH on the same options; RESOURCE caches the
        // decoded, transformed result on disk.
        options = options.priority(Priority.HIGH).
                diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                //加载最高优先级
                .priority(Priority.IMMEDIATE)
                .format(DecodeFormat.PREFER_ARGB_8888);
        // Override applies only for exactly two positive values, so {300, 0} or a three-element
        // array keeps the source size.
        if (resize != null) {
            if (resize.length == 2 && resize[0] > 0 && resize[1] > 0) {
                options = options.override(resize[0], resize[1]);
            }
        }
        if (disableHardwareBitmap) {
            options = options.disallowHardwareConfig();
        }

        // submit() loads without a view, so the Drawable reaches the caller only through
        // listener.success(Drawable).
        requestManager.asDrawable().load(glideUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.failed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Both success callbacks fire in order; returning false lets Glide finish
                        // its normal delivery to the target.
                        if (listener != null) {
                            listener.success();
                        }
                        if (listener != null) {
                            listener.success(resource);
                        }
                        return false;
                    }
                }).submit();

    }

    /**
     * 加载一个图片
     *
     * @param url
     * @param context
     */
    public static void loadUrl(String url, final Context context, final GlideLoadListener listener) {
        loadUrl(url, context, null, false, listener);
    }


    /**
     * 加载一个图片
     *
     * @param url
     * @param context
     * @param disableHardwareBitmap
     */
    public static void loadUrl(String url, final Context context, boolean disableHardwareBitmap,
                               final GlideLoadListener listener) {
        loadUrl(url, context, null, disableHardwareBitmap, listener);
    }


    /**
     * 加载一个图片
     *
     * @param url
     * @param view
     */
    public static void loadUrl(String url, final ImageView view) {
        loadUrl(url, view, null);
    }

    /**
     * 加载一个图片
     *
     * @param url
     * @param view
     */
    public static void loadUrl(String url, final ImageView view, final GlideLoadListener listener) {
        // Falls back to a bundled loading drawable, used as placeholder, error and fallback image.
        loadUrl(url, view, listener, ContextCompat.getDrawable(view.getContext(), R.drawable.cctv7_loading_img));
    }

    /**
     * 加载一个图片
     *
     * @param url
     * @param view
     */
    public static void loadUrl(String url, final ImageView view, final GlideLoadListener listener,
                               Drawable holder) {
        loadUrl(url, view, listener, holder, false);
    }


    /**
     * 加载一个图片， 可切成圆形
     *
     * @param url
     * @param view
     * @param listener
     * @param holder
     * @param cropCircle true 切成圆形， false 不裁剪
     */
    public static void loadUrl(String url, final ImageView view, final GlideLoadListener listener,
                               Drawable holder, boolean cropCircle) {
        loadUrl(url, view, listener, holder, cropCircle, false);
    }

    /**
     * 加载一个图片
     *
     * @param url
     * @param view
     * @param listener
     * @param holder
     */
    public static void loadUrl(String url, final ImageView view, final GlideLoadListener listener,
                               Drawable holder, boolean cropCircle, boolean isDefaultAnim) {
        loadUrl(url, view, listener, holder, cropCircle, isDefaultAnim, null);
    }

    /**
     * 加载一个图片
     * @param url
     * @param view
     * @param listener
     * @param holder          设置图片
     * @param cropCircle      是否设置圆形图片
     * @param isDefaultAnim
     * @param transformation  变幻格式
     */
    public static void loadUrl(String url, final ImageView view, final GlideLoadListener listener,
                               Drawable holder, boolean cropCircle, boolean isDefaultAnim, Transformation transformation) {

        loadUrl(url, view, listener, holder, cropCircle, isDefaultAnim, transformation, false);
    }

    /**
     * 加载一个图片
     *
     * @param url
     * @param view
     * @param listener
     * @param holder
     * @param cropCircle
     */
    public static void loadUrl(String url, final ImageView view, final GlideLoadListener listener, Drawable holder,
                               boolean cropCircle, boolean crossFade, Transformation transformation, boolean disableHardwareBitmap) {
        // Defaults applied through this chain: no circle crop, no default animation, no
        // transformation, fitCenter off.
        loadUrl(url, view, listener, holder, cropCircle, crossFade, transformation, disableHardwareBitmap, false);
    }

    public static void loadUrl(String url, final ImageView view, Drawable holder, final GlideLoadListener listener, boolean fitCenter) {
        // Note the argument order here: holder comes before listener, unlike the other ImageView
        // overloads.
        loadUrl(url, view, listener, holder, false, false, null, false, fitCenter);
    }

    public static void loadUrl(String url, final ImageView imageView, final GlideLoadListener listener, Drawable holder,
                               boolean cropCircle, boolean isDefaultAnim, Transformation transformation, boolean disableHardwareBitmap, boolean fitCenter) {

        // A null view is ignored without notifying the listener.
        if (imageView == null) {
            return;
        }
        RequestOptions options = null;
        if (cropCircle) {
            options = RequestOptions.bitmapTransform(new CircleCrop());
        } else {
            options = new RequestOptions();
        }
        options = options.format(DecodeFormat.PREFER_ARGB_8888);

        // The same drawable is shown while loading, on error and when the model is null.
        if (holder != null) {
            options = options.placeholder(holder)
                    .error(holder)
                    .fallback(holder);
        }
        if (transformation != null) {
            // For CENTER_CROP views CenterCrop runs first, so the custom transformation receives
            // the already-cropped bitmap.
            if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                options = options.transforms(new CenterCrop(), transformation);
            } else {
                options = options.transforms(transformation);
            }
        }

        if (fitCenter) {
            options = options.fitCenter();
        }

        // 硬件位图始终禁用
        options = options.disallowHardwareConfig();

        // Skips a view already tagged with this URL. Both sides are string-concatenated, so a null
        // URL on an untagged view compares "null" to "null" and takes this branch, showing the
        // holder and reporting failure.
        if (("" + url).equals(imageView.getTag(R.id.glide_itemview_id) + "")) {
            if (!URLUtil.isNetworkUrl(url)) {
                if (holder != null) {
                    Glide.with(imageView).load(holder).apply(options).into(imageView);
                }
                if (listener != null) {
                    listener.failed();
                }
            }
            return;
        }
        // The tag is stored before the scheme check, so non-network URLs are remembered too and a
        // repeat call with the same value reaches the branch above.
        imageView.setTag(R.id.glide_itemview_id, url);


        // Anything URLUtil does not treat as http or https, such as a local path or an empty
        // string, shows the holder and reports failure without a network request.
        if (!URLUtil.isNetworkUrl(url)) {
            if (holder != null) {
                Glide.with(imageView).load(holder).apply(options).into(imageView);
            }
            if (listener != null) {
                listener.failed();
            }
            return;
        }

        final RequestOptions finalOptions = options;
        // The load runs later from the view's message queue; finalOptions exists because the
        // anonymous Runnable needs an effectively final reference.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                loadDefault(imageView, url, finalOptions, listener);
            }
        });

    }

    /**
     * Loads the raw string URL, so unlike the Context and Target overloads no Referer header is
     * added. Listener callbacks are delivered the same way as in those overloads.
     */
    static void loadDefault(ImageView imageView, String url, RequestOptions options, GlideLoadListener listener) {
        try {
            Glide.with(imageView)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.failed();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.success();
                            }
                            if (listener != null) {
                                listener.success(resource);
                            }
                            return false;
                        }
                    }).into(imageView);
        } catch (Exception e) {
            // Any exception while building or starting the request is printed and swallowed, and
            // the listener then receives no callback.
            e.printStackTrace();
        }
    }

    /**
     * 加载一个图片
     *
     * @param glideTarget
     */
    public static void loadUrl(String glideUrl, Context context, Target glideTarget, int[] resize,
                               final GlideLoadListener listener, Drawable holder, boolean crossFade, boolean cropCircle, BitmapTransformation transformation) {

        // Target-based variant: same option building as the ImageView path, plus size override,
        // priority, disk strategy and optional suppression of the transition animation.
        RequestOptions options = null;
        if (cropCircle) {
            options = RequestOptions.circleCropTransform();
        } else {
            options = new RequestOptions();
        }
        options = options.format(DecodeFormat.PREFER_ARGB_8888);

        if (holder != null) {
            options = options.placeholder(holder)
                    .error(holder)
                    .fallback(holder);
        }
        if (transformation != null) {
            // Applied after the circle crop setting; Glide's transform call sets the
            // transformation used for this request.
            options = options.transform(transformation);
        }

        options = options
                .priority(Priority.HIGH).
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Same validation as the Context overload: exactly two positive sizes, otherwise the
        // source size is kept.
        if (resize != null && resize.length == 2 && resize[0] > 0 && resize[1] > 0) {
            options = options.override(resize[0], resize[1]);
        }
        // With crossFade false, dontAnimate removes any transition when the image arrives.
        if (!crossFade) {
            options = options.dontAnimate();
        }

        // For non-network URLs the target gets the holder if there is one; with a null holder the
        // target is left untouched but failure is still reported.
        if (!URLUtil.isNetworkUrl(glideUrl)) {
            if (holder != null) {
                Glide.with(context).load(holder).apply(options).into(glideTarget);
            }
            if (listener != null) {
                listener.failed();
            }
            return;
        }

        // 处理防盗链网址的图片
        GlideUrl createUrl = null;
        // Same resource-driven Referer choice as the Context overload.
        if ("1".equals(context.getResources().getString(R.string.open_image_refere))) {
            createUrl =
                    new GlideUrl(glideUrl, new LazyHeaders.Builder()
                            .addHeader("Referer", context.getResources().getString(R.string.img_referer_key)).build());
        } else {
            createUrl = new GlideUrl(glideUrl);
        }

        // The listener is forwarded the same way as in the other overloads.
        Glide.with(context)
                .asDrawable()
                .load(createUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.failed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.success();
                        }
                        if (listener != null) {
                            listener.success(resource);
                        }
                        return false;
                    }
                })
                .into(glideTarget);
    }

    /**
     * Displays an in-memory drawable through Glide with no options.
     */
    public static void load(ImageView imageView, Drawable drawable) {
        Glide.with(imageView).load(drawable).into(imageView);
    }


    /**
     * 获得椭圆形图片的方法
     *
     * @param bitmap
     * @return
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap) {
        // Null input is returned as is.
        if (bitmap == null) {
            return bitmap;
        }
        // Output has the source dimensions in ARGB_8888 so pixels outside the oval can be
        // transparent; the input bitmap is not modified.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawOval(rectF, paint);
        // SRC_IN keeps source pixels only where the opaque oval was painted, so the corners stay
        // transparent; the grey colour only serves as the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Callback contract: on success both success() and success(Drawable) are called, in that
     * order; failed() also covers rejected URLs and empty input.
     */
    public interface GlideLoadListener {
        void success();

        void failed();

        void success(Drawable resource);
    }

    /**
     * Every method is empty, so a subclass can override only the callbacks it needs.
     */
    public static class SimpleGlidelistener implements GlideLoadListener {

        @Override
        public void success() {

        }

        @Override
        public void failed() {

        }

        @Override
        public void success(Drawable resource) {

        }
    }

    /**
     * Loads a drawable resource id, optionally transformed, with no placeholder or cache settings.
     */
    public static void loadId(Context context, ImageView imageView, int resId, Transformation transformation) {

        RequestOptions options = new RequestOptions();
        if (transformation != null) {
            options = options.transform(transformation);
        }
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    /**
     * Delegates entirely to Utility.getGlideCacheFilePath and FileUtil.isFileEnable for the file
     * check.
     */
    public static boolean hasCached(String url, Context context) {
        String urlCacheFilePath = Utility.getGlideCacheFilePath(context, url);
        return FileUtil.isFileEnable(urlCacheFilePath);
    }


    /**
     * Created lazily on the first haveDiskCache call and reused afterwards.
     */
    static DiskCache diskLruCache;
    /**
     * glideEngine and glideEngineReflect are set together in haveMemory, so both are either null
     * or set.
     */
    static Engine glideEngine;
    static Reflect glideEngineReflect;

    /**
     * Synchronized on the class, so it shares a lock with haveMemory. Any exception, including one
     * from creating the cache, yields false.
     */
    synchronized public static boolean haveDiskCache(String url, Context context) {
        try {
            if (diskLruCache == null) {
                // The size limit 0x7FFFFFFF equals Integer.MAX_VALUE bytes, opened over Glide's
                // photo cache directory.
                diskLruCache = DiskLruCacheWrapper.create(Glide.getPhotoCacheDir(context.getApplicationContext()), 0x7FFFFFFFL);
            }

            // The lookup key is a GlideUrl built from the plain string, without the Referer
            // headers used by the loading methods.
            return (diskLruCache.get(new GlideUrl(url)) != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks in Glide's in-memory cache through the reflected engine; lookup failures after
     * initialization return false.
     */
    synchronized public static boolean haveMemory(String url, Context context) {
        if (glideEngine == null) {
            // The engine is taken from the application-level Glide singleton via the field name
            // "engine"; this initialization sits outside the try, so its exceptions reach the
            // caller.
            glideEngine = Reflect.on(Glide.get(context.getApplicationContext())).get("engine");
            glideEngineReflect = Reflect.on(glideEngine);
        }

        try {
            // Invokes the engine's "loadFromCache" method with the key and true; a non-null result
            // counts as a memory hit.
            Object object = glideEngineReflect.call("loadFromCache", new GlideUrl(url), true);
            return (object != null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }


}
