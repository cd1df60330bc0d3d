package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A round image (an avatar) loaded through Glide, cropped to a circle.
 */
public class GlideRoundImage extends AppCompatImageView {

    public GlideRoundImage(Context context) {
        super(context);
    }

    public GlideRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url into the circle; placeholder shows while it loads and when it fails. */
    public void load(String url, Drawable placeholder) {
        Glide.with(getContext()).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(this);
    }
}
