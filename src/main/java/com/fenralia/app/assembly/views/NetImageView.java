package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image view that loads its picture from a URL (load). Until the picture is there, and when it
 * fails, it shows its default: defaultDrawable, else defaultRes, over defaultBackGroundResId or
 * defaultBackGroundColor. Subclasses hear the load through the ImageLoadingListener methods.
 */
public class NetImageView extends AppCompatImageView implements ImageLoadingListener {
    public String imageUrl;
    public Drawable defaultDrawable;
    public int defaultRes;
    public int defaultBackGroundResId;
    public int defaultBackGroundColor;
    private boolean useDefault = false;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the default picture shows while loading and on failure.
     */
    public void setDefaultRes(boolean useDefault) {
        this.useDefault = useDefault;
        if (useDefault && getDrawable() == null) {
            showDefault();
        }
    }

    protected void showDefault() {
        if (defaultBackGroundResId > 0) {
            setBackgroundResource(defaultBackGroundResId);
        } else if (defaultBackGroundColor != 0) {
            setBackgroundColor(defaultBackGroundColor);
        }
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        } else if (defaultRes > 0) {
            setImageResource(defaultRes);
        }
    }

    public void load(String url) {
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (useDefault) showDefault();
            return;
        }
        ImageLoader.getInstance().displayImage(url, this, this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (useDefault) showDefault();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (useDefault) showDefault();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
