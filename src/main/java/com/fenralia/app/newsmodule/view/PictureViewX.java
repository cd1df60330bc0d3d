/*
 * Shows a picture loaded from a URL. When the loaded image is taller than wide and narrower than
 * the screen's aspect ratio, it is handled as a long photo: the zoom limits are raised, the
 * minimum scale is set to the ratio of the width-fitted image height to the view height, and the
 * view is zoomed to that scale. setImageURL, setThumbnailImageURL and setFailedLoad each start a
 * load through FunKt.otherLoad with a Glide RequestListener and run the same sizing steps in
 * onResourceReady. setThumbnailImageURL asks for a URL built by ImageKitKt.buildUrl and, on
 * failure, hands the plain URL to setFailedLoad, which in turn falls back to the loading drawable.
 * initDefaultImg separately builds a 16:9 placeholder with the configured default image centred on
 * the configured background color.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class PictureViewX extends PictureView {
    public PictureViewX(Context context) {
        super(context);
    }

    public PictureViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a placeholder as wide as the screen with a 16:9 height, paints it with the configured
     * background color, draws the configured default image centred on it, passes it to
     * setImageDrawable2 and returns it.
     */
    protected Drawable initDefaultImg(Context context){

        int rectWidth  = context.getResources().getDisplayMetrics().widthPixels;
        // With a 1080 px wide screen, 1080 / 1.777… gives 607.5, which is truncated to 607.
        int height = (int)( rectWidth / (16f / 9f) );
        Bitmap bitmap_default_loading = Bitmap.createBitmap(rectWidth , height, Bitmap.Config.RGB_565);
        Drawable targetDrawable = new BitmapDrawable(bitmap_default_loading);
        Canvas canvas = new Canvas(bitmap_default_loading);
        int color = AppFactoryGlobalConfig.getDefaultImagLoadBackground();

        //Canvas填充颜色
        canvas.drawColor(color, PorterDuff.Mode.ADD);
        Paint paint = new Paint();
        paint.setColor(color);//背景颜色
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect(0,0,rectWidth,height);//矩形区域  默认图的区域
        canvas.drawRect(rect,paint);

        //原图
        BitmapDrawable sourceDrawable = (BitmapDrawable) AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
        // getDefaultImageLoadDrawable must return a BitmapDrawable, or the cast above throws
        // ClassCastException.
        Bitmap sourceBitmap= sourceDrawable.getBitmap();
        Matrix matrix = new Matrix();
        float sp_dx =0 ; //图片平移
        float sp_dy =0 ;
        //判断图片是否需要缩放
        // 低于默认背景的直接不进行缩放
        if(sourceBitmap.getHeight()<=height && sourceBitmap.getWidth()<=rectWidth){
            // The image fits both ways, so it is only centred: a 200x100 image on a 1080x607 area
            // gets offsets 440 and 253.5.
            sp_dx = (rectWidth - sourceBitmap.getWidth())/2f;
            sp_dy = (height - sourceBitmap.getHeight())/2f;
        }else{
            float scale = 1f;
            // The remaining cases are: both sides too big, which scales to the height; only the
            // width too big, which scales to the width; only the height too big, which scales to
            // the height.
            if(sourceBitmap.getHeight()>height&&sourceBitmap.getWidth()>rectWidth){
                //宽高都大于背景
                scale = (1.0f * height) / sourceBitmap.getHeight();
                // For a 1200x900 image on 1080x607, the scale is about 0.674, giving about
                // 809x607, so dx is about 135 and dy is 0.
                float sourceWidth = sourceBitmap.getWidth()*scale;
                float sourceHeight = sourceBitmap.getHeight()*scale;
                matrix.postScale(scale,scale);//缩放
                sp_dx = (rectWidth -sourceWidth)/2f;
                sp_dy = (height -sourceHeight) /2f;
            }else  if(sourceBitmap.getHeight()<=height){
                //原图高度 小于 默认背景高度
                // 但 宽度 大于默认背景宽度
                if(sourceBitmap.getWidth()>rectWidth){
                    // Only the width is too big: a 1600x400 image gets scale 0.675 and becomes
                    // 1080x270, so dx is 0 and dy is 168.5.
                    scale = (1.0f * rectWidth) / sourceBitmap.getWidth();
                    float sourceWidth = sourceBitmap.getWidth()*scale;
                    float sourceHeight = sourceBitmap.getHeight()*scale;
                    matrix.postScale(scale,scale);//缩放
                    sp_dx = (rectWidth -sourceWidth)/2f;
                    sp_dy = (height -sourceHeight) /2f;

                }
            }else {
                //宽度小于
                //原图高度大于 默认背景的高度
                scale = (1.0f * height) / sourceBitmap.getHeight();
                // Only the height is too big: a 300x900 image gets a scale of about 0.674 and
                // becomes about 202x607, centred with dx about 439.
                float sourceWidth = sourceBitmap.getWidth()*scale;
                float sourceHeight = sourceBitmap.getHeight()*scale;
                matrix.postScale(scale,scale);//缩放
                sp_dx = (rectWidth -sourceWidth)/2f;
                sp_dy = (height -sourceHeight) /2f;
            }

        }
        // The translation is added after the scale, so the offsets are measured in scaled pixels.
        matrix.postTranslate(sp_dx,sp_dy);
        canvas.drawBitmap(sourceBitmap,matrix,paint);
        targetDrawable.draw(canvas);
        setImageDrawable2(targetDrawable);

        return targetDrawable;
    }


    /**
     * Shows the loading image at once, then requests the URL built by ImageKitKt.buildUrl. The
     * loading drawable is fetched up front so that both failure paths can fall back to it.
     */
    public void setThumbnailImageURL(String url) {
        setImageResource(com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img);
        Drawable drawable = ContextCompat.getDrawable(context, com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img);

        FunKt.otherLoad(getContext(), ImageKitKt.buildUrl(3, url), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                // A failed thumbnail request retries with the unmodified URL instead of showing
                // the fallback directly.
                setFailedLoad(url,drawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable1, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                boolean isLong = false;
                // These defaults are applied to the view only inside the long-photo branch, so a
                // normal image keeps whatever zoom limits the view already had.
                float maxS = 2.0f, midS = 1.25f, minS = 1.0f;
                try {
                    int height = getHeight();
                    // Before layout, getHeight() is 0, so the screen height is used instead.
                    if (height <= 0) height = Utility.getScreenHeight(getContext());

                    // Long-photo test: a portrait image whose width/height ratio is below the
                    // screen width over the view height. With a 1080 screen and a 1920 height
                    // (ratio 0.5625), a 1000x5000 image (ratio 0.2) qualifies, but a 1000x1500
                    // image (ratio 0.667) does not.
                    if (drawable1.getIntrinsicWidth() > 0 && drawable1.getIntrinsicHeight() > 0 && drawable1.getIntrinsicHeight() > drawable1.getIntrinsicWidth()) {
                        if (((1.0f * Utility.getScreenWidth(getContext())) / height) >
                                ((1.0f * drawable1.getIntrinsicWidth()) / drawable1.getIntrinsicHeight())) {                                                                      //比屏幕窄

                            // The height the image would have if scaled to the screen width, in
                            // integer arithmetic: 1080*5000/1000 = 5400, so with a 1920 height
                            // minS is 2.8125, midS 3.5625 and maxS 4.8125.
                            int realHeight = (Utility.getScreenWidth(getContext()) * drawable1.getIntrinsicHeight() / drawable1.getIntrinsicWidth());
                            isLong = true;
                            maxS = 2.f + realHeight * 1.0f / height;
                            midS = 0.75f + realHeight * 1.0f / height;
                            minS = realHeight * 1.0f / height;
                            setMaxScale(maxS);
                            setMidScale(midS);
                            setMinScale(minS);

                        }
                    }
                    if (isLong) {
                        // Zooms to minS with the focus point at (0, 0).
                        zoomTo(minS, 0, 0);
                        // mAttacher may be null, so the flag is set only when it exists. It is
                        // reset to false for other images so a reused view does not keep the
                        // previous value.
                        if (mAttacher != null) mAttacher.isLongPhoto = true;
                    } else {
                        if (mAttacher != null) mAttacher.isLongPhoto = false;
                    }

                } catch (Exception e) {
                    // A failure while sizing is only logged; the image is still shown below.
                    e.printStackTrace();
                }

                if (drawable1 instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable1;
                    // An animated GIF is started explicitly before it is set on the view.
                    gifDrawable.start();
                }
                PictureViewX.this.setImageDrawable(drawable1);

                // Returning false lets Glide also deliver the result to the request's target as
                // usual.
                return false;
            }
        });

    }

    /**
     * Second attempt with the URL as given, using the same sizing steps as the thumbnail path. If
     * this load fails too, the drawable passed in is shown.
     */
    private void setFailedLoad(String url, Drawable drawable) {
        FunKt.otherLoad(getContext(), url, new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                setImageDrawable(drawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable1, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                boolean isLong = false;
                float maxS = 2.0f, midS = 1.25f, minS = 1.0f;
                try {
                    int height = getHeight();
                    if (height <= 0) height = Utility.getScreenHeight(getContext());

                    if (drawable1.getIntrinsicWidth() > 0 && drawable1.getIntrinsicHeight() > 0 && drawable1.getIntrinsicHeight() > drawable1.getIntrinsicWidth()) {
                        if (((1.0f * Utility.getScreenWidth(getContext())) / height) >
                                ((1.0f * drawable1.getIntrinsicWidth()) / drawable1.getIntrinsicHeight())) {                                                                      //比屏幕窄

                            int realHeight = (Utility.getScreenWidth(getContext()) * drawable1.getIntrinsicHeight() / drawable1.getIntrinsicWidth());
                            isLong = true;
                            maxS = 2.f + realHeight * 1.0f / height;
                            midS = 0.75f + realHeight * 1.0f / height;
                            minS = realHeight * 1.0f / height;
                            setMaxScale(maxS);
                            setMidScale(midS);
                            setMinScale(minS);

                        }
                    }
                    if (isLong) {
                        zoomTo(minS, 0, 0);
                        if (mAttacher != null) mAttacher.isLongPhoto = true;
                    } else {
                        if (mAttacher != null) mAttacher.isLongPhoto = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (drawable1 instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable1;
                    gifDrawable.start();
                }

                PictureViewX.this.setImageDrawable(drawable1);

                return false;
            }
        });
    }

    /**
     * Defaults to replacing the current image with the loading image before the load starts.
     */
    @Override
    public void setImageURL(String url) {
        setImageURL(url, true);
    }

    /**
     * With reset false, the current image stays visible until the new one arrives. In either mode
     * a failed load shows the loading drawable.
     */
    public void setImageURL(String url, boolean reset) {
        if (reset)
            setImageResource(com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img);
        Drawable drawable = ContextCompat.getDrawable(context, com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img);

        FunKt.otherLoad(getContext(), url, new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                setImageDrawable(drawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable1, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                boolean isLong = false;
                float maxS = 2.0f, midS = 1.25f, minS = 1.0f;
                try {
                    int height = getHeight();
                    if (height <= 0) height = Utility.getScreenHeight(getContext());
                    // Unlike the other two paths, this uses the view's own width, falling back to
                    // the screen width only before layout.
                    int width = getWidth();
                    if (width <= 0) width = Utility.getScreenWidth(getContext());

                    if (drawable1.getIntrinsicWidth() > 0 && drawable1.getIntrinsicHeight() > 0 && drawable1.getIntrinsicHeight() > drawable1.getIntrinsicWidth()) {
                        if (((1.0f * width) / height) >
                                ((1.0f * drawable1.getIntrinsicWidth()) / drawable1.getIntrinsicHeight())) {                                                                      //比屏幕窄

                            int realHeight = (width * drawable1.getIntrinsicHeight() / drawable1.getIntrinsicWidth());
                            isLong = true;
                            // The image is wider than the view. With view 1080x1920 and image
                            // 2160x8640: realHeight 4320, minS 2.25, midS 3.0, maxS
                            // 4.25.
                            if (drawable1.getIntrinsicWidth() > width) {
                                minS = realHeight * 1.0f / height;
                                midS = minS + 0.75f;
                                maxS = minS + 2.0f;
                                setMinScale(minS);
                                setMidScale(midS);
                                setMaxScale(maxS);
                            } else {
                                // The same three values as the branch above; only the order of the
                                // setter calls differs.
                                minS = realHeight * 1.0f / height;
                                maxS = 2f + minS;
                                midS = 0.75f + minS;
                                setMaxScale(maxS);
                                setMidScale(midS);
                                setMinScale(minS);
                            }

                        }
                    }
                    if (isLong) {
                        zoomTo(minS, 0, 0);
                        if (mAttacher != null) mAttacher.isLongPhoto = true;
                    } else {
                        if (mAttacher != null) mAttacher.isLongPhoto = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (drawable1 instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable1;
                    gifDrawable.start();
                }
                PictureViewX.this.setImageDrawable(drawable1);

                return false;
            }
        });


    }
}
