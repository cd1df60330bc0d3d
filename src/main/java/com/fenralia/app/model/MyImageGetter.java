/*
 * Supplies images for HTML rendered into a TextView. For each source it returns an empty
 * placeholder drawable at once and starts a Glide bitmap load. When the bitmap arrives, the
 * placeholder receives it and its size, and the TextView is redrawn so the image appears in place.
 */
package com.fenralia.app.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class MyImageGetter implements Html.ImageGetter {
    //图片加载完成后刷新该 TextView 的文本以显示图片
    TextView textView;
    public MyImageGetter(TextView textView) {
        super();
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {

        // Returned before loading finishes. Until then it has no bitmap and zero bounds, so it
        // takes no space in the text.
        final URLDrawable urlDrawable = new URLDrawable();//存放网络下载后的图片
        RequestOptions options = new RequestOptions()
                .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                ;
        Glide.with(textView.getContext())
                .setDefaultRequestOptions(options)
                .asBitmap()
                .load(source)
        .into(new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                urlDrawable.bitmap = bitmap;
                // Bounds equal the bitmap's pixel size, so the image is drawn at that size with no
                // scaling.
                urlDrawable.setBounds(0, 0,bitmap.getWidth(),bitmap.getHeight());
                textView.invalidate();
                // Setting the same text again makes the TextView lay out the spans anew with the
                // new bounds; invalidate alone would only redraw the old layout.
                textView.setText(textView.getText());
            }
        });

        return urlDrawable;
    }

    private class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing while the load is pending, which keeps the placeholder invisible.
            if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
}
}
