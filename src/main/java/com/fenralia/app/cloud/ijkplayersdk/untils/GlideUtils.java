/*
 * Static helpers around Glide that load an image URL into nothing (a preload via submit), an
 * ImageView, or a caller's Target. The short overloads fill in defaults and chain into the longest
 * ones. The fuller variants share the same options: high priority, RESOURCE disk caching,
 * ARGB_8888, an optional size override, circle crop, extra transformation and one drawable for
 * placeholder, error and fallback. A Referer header is added when the open_image_refere string
 * resource equals "1". Outcomes reach a GlideLoadListener as failed() or as both success methods.
 */
package com.fenralia.app.cloud.ijkplayersdk.untils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.cloud.ijkplayer.R;

public class GlideUtils {

    public static void loadUrl(String url, Context context) {
        loadUrl(url, context, null);
    }
    /**
     * Preload with no view: a null or empty url fails at once. There is no http/https check, so
     * other strings go on to Glide. submit() starts the load and the returned future is not kept.
     * The size override applies only for exactly two positive values: {200, 100} is used, {0, 100}
     * is ignored.
     */
    public static void loadUrl(String url, Context context, int[] size, GlideLoadListener listener){
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.failed();
            }
            return;
        }
        String open_image_refere = "1";
        final GlideUrl glideUrl;
        // The Referer switch is read from resources on every call, so it can vary by build or
        // locale configuration.
        if (open_image_refere.equals(context.getResources().getString(R.string.open_image_refere))){
            glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Referer",context.getResources().getString(R.string.img_referer_key))
                    .build());
        } else {
            glideUrl =new GlideUrl(url);
        }
        RequestManager requestManager = Glide.with(context);
        // RESOURCE caches the decoded, transformed result rather than the original download.
        RequestOptions mRequestOptions = new RequestOptions().priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888);
        if(size!=null && size.length==2 && (size[0]>0 && size[1]>0)) {
            mRequestOptions = mRequestOptions.override(size[0], size[1]);
        }
        requestManager.asDrawable()
                .load(glideUrl)
                .apply(mRequestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                .submit();
    }
    public static void loadUrl(String imgUrl, Context context, GlideLoadListener listener) {
        loadUrl(imgUrl, context, null, listener);
    }

    /**
     * Defaults filled in along this chain: listener null, errorRes null, dontAnimate true,
     * isCircle false, transformation null.
     */
    public static void loadUrl(String imgUrl, ImageView image) {
        loadUrl(imgUrl, image, null);
    }

    public static void loadUrl(String imgUrl, ImageView image, GlideLoadListener listener) {
        loadUrl(imgUrl, image, listener, null);
    }

    public static void loadUrl(String imgUrl, ImageView image, GlideLoadListener listener, Drawable errorRes) {
        loadUrl(imgUrl, image, listener, errorRes, true);
    }

    public static void loadUrl(String imgUrl, ImageView image, GlideLoadListener listener, Drawable errorRes, boolean dontAnimate) {
        loadUrl(imgUrl, image, listener, errorRes, dontAnimate, false);
    }

    public static void loadUrl(String imgUrl, ImageView image, GlideLoadListener listener, Drawable errorRes, boolean dontAnimate, boolean isCircle) {
        loadUrl(imgUrl, image, listener, errorRes, dontAnimate, isCircle, null);
    }

    /**
     * Builds the options and rejects non-http URLs before loading into the view. A circle crop, if
     * requested, is set on the base options before any extra transformation is applied.
     */
    public static void loadUrl(String imgUrl, ImageView image, GlideLoadListener listener, Drawable errorRes,boolean dontAnimate, boolean isCircle,BitmapTransformation bitmapTransformation) {

        RequestOptions mRequestOptions = isCircle?RequestOptions.circleCropTransform():new RequestOptions();
        mRequestOptions = mRequestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        if (errorRes != null) {
            // The same drawable shows while loading, on error and when the model is null.
            mRequestOptions = mRequestOptions.placeholder(errorRes).error(errorRes).fallback(errorRes);
        }
        if (bitmapTransformation != null) {
            mRequestOptions = mRequestOptions.transform(bitmapTransformation);
        }
        mRequestOptions = mRequestOptions.priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        if(dontAnimate){
            mRequestOptions = mRequestOptions.dontAnimate();
        }
        if (!URLUtil.isNetworkUrl(imgUrl)) {
            if (listener != null) {
                listener.failed();
            }
            if (errorRes != null) {
                Glide.with(image.getContext())
                        .load(errorRes)
                        .apply(mRequestOptions)
                        .into(image);
            }
            return;
        }
        String open_image_refere = "1";
        final GlideUrl glideUrl;
        if (open_image_refere.equals(image.getContext().getResources().getString(R.string.open_image_refere))){
            glideUrl = new GlideUrl(imgUrl, new LazyHeaders.Builder()
                    .addHeader("Referer",image.getContext().getResources().getString(R.string.img_referer_key))
                    .build());
        } else {
            glideUrl =new GlideUrl(imgUrl);
        }

        // Glide.with on the view's context ties the request to that context's lifecycle.
        Glide.with(image.getContext())
                .load(glideUrl)
                .apply(mRequestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                .into(image);
    }

    /**
     * Same flow as the ImageView variant, plus the size override, but it delivers into a
     * caller-supplied Target. The listener's target parameter shadows this one.
     */
    public static void loadUrl(String imgUrl, Context context, Target target,int[] size, GlideLoadListener listener, Drawable errorRes,boolean dontAnimate, boolean isCircle,BitmapTransformation bitmapTransformation) {

        RequestOptions mRequestOptions = isCircle?RequestOptions.circleCropTransform():new RequestOptions();
        mRequestOptions = mRequestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        if (errorRes != null) {
            mRequestOptions = mRequestOptions.placeholder(errorRes).error(errorRes).fallback(errorRes);
        }
        if (bitmapTransformation != null) {
            mRequestOptions = mRequestOptions.transform(bitmapTransformation);
        }
        mRequestOptions = mRequestOptions.priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        if(size!=null && size.length==2 && (size[0]>0 && size[1]>0)) {
            mRequestOptions = mRequestOptions.override(size[0], size[1]);
        }
        if(dontAnimate){
            mRequestOptions = mRequestOptions.dontAnimate();
        }
        if (!URLUtil.isNetworkUrl(imgUrl)) {
            if (listener != null) {
                listener.failed();
            }
            if (errorRes != null) {
                Glide.with(context)
                        .load(errorRes)
                        .apply(mRequestOptions)
                        .into(target);
            }
            return;
        }
        String open_image_refere = "1";
        final GlideUrl glideUrl;
        if (open_image_refere.equals(context.getResources().getString(R.string.open_image_refere))){
            glideUrl = new GlideUrl(imgUrl, new LazyHeaders.Builder()
                    .addHeader("Referer", context.getResources().getString(R.string.img_referer_key))
                    .build());
        } else {
            glideUrl =new GlideUrl(imgUrl);
        }

        Glide.with(context)
                .load(glideUrl)
                .apply(mRequestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                .into(target);
    }


    /**
     * No-op listener, so callers override only the callbacks they need.
     */
    public static class SimpleGlidelistener implements GlideLoadListener {
        @Override
        public void failed() {

        }

        @Override
        public void success() {

        }

        @Override
        public void success(Drawable drawable) {

        }
    }

    /**
     * Per load, either failed() is called, or success() followed by success(drawable).
     */
    public interface GlideLoadListener {
        public void failed();
        public void success();
        public void success(Drawable drawable);
    }
}
