package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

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
    /**
     * When set, a url whose file name ends in a suffix that is not a picture's (".mp4", ".html")
     * is not loaded and the default shows; urls without a suffix load as before.
     */
    public boolean checkFilesuffix = true;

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

    /** The default picture shows while loading and on failure. */
    public void setDefaultRes() {
        setDefaultRes(true);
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

    /** Loads the picture with rounded corners (4dp) when round, square ones otherwise. */
    public void load(String url, boolean round) {
        setRadius(round ? Math.round(4 * getResources().getDisplayMetrics().density) : 0);
        load(url);
    }

    /** Rounds the view's corners by radius pixels; 0 leaves them square. */
    public void setRadius(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
    }

    public void load(String url) {
        imageUrl = url;
        if (TextUtils.isEmpty(url) || (checkFilesuffix && !isImageSuffix(url))) {
            if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().cancelDisplayTask(this);
            if (useDefault) showDefault();
            return;
        }
        ImageLoader.getInstance().displayImage(url, this, this);
    }

    private static boolean isImageSuffix(String url) {
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) return true;
        String suffix = name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        return suffix.matches("jpe?g|png|gif|webp|bmp|heic");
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
