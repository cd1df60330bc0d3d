package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * An image view that loads its picture from a URL; until it arrives (or when it fails) it shows
 * defaultDrawable on defaultBackGroundColor.
 */
public class NetImageViewE extends AppCompatImageView {
    public Drawable defaultDrawable;
    public int defaultBackGroundColor;

    public NetImageViewE(Context context) {
        super(context);
    }

    public NetImageViewE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageViewE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the default background colour and picture. */
    public void setDefaultRes() {
        if (defaultBackGroundColor != 0) {
            setBackgroundColor(defaultBackGroundColor);
        }
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
    }

    /** Loads url; an empty url keeps the default picture. */
    public void load(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(this);
            setDefaultRes();
            return;
        }
        RequestOptions options = new RequestOptions();
        if (defaultDrawable != null) {
            options = options.placeholder(defaultDrawable).error(defaultDrawable);
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }
}
