/*
 * Shows one local media file inside the frame by adding a full-size child chosen from the file
 * type string. Types containing "gif" get a GifImageView2; all others get a plain ImageView loaded
 * either as SVG or as a bitmap. The loading itself is handed to the shared IVViewResourceLoader
 * instance, and setColorFilter later tints the ImageView children.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;

public class ComponentImageView extends FrameLayout {

    public ComponentImageView(Context context) {
        this(context, null);
    }

    public ComponentImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComponentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * fileType must be non-null. Each call adds another child on top of earlier ones rather than
     * replacing them.
     */
    public void displayLocalMedia(final String fileType, final String path) {
        if (fileType.contains("gif")) {
            GifImageView2 gifImageView2 = new GifImageView2(getContext());
            gifImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(gifImageView2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            IVViewResourceLoader.instance().displayLocalGIF(getContext(), gifImageView2, path);
        } else {
            ImageView imageView = new ImageView(getContext());
            addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // SVGs keep their aspect ratio with FIT_CENTER, while bitmaps and GIFs are stretched
            // to fill the view with FIT_XY.
            if (fileType.contains("svg")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                IVViewResourceLoader.instance().displayLocalSVG(getContext(), imageView, path);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                IVViewResourceLoader.instance().displayLocalPic(getContext(), imageView, path);
            }
        }
    }

    public void setColorFilter(ColorFilter filter) {
        int childCount = getChildCount();
        // Only direct children that are ImageViews are tinted; other children are skipped.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(filter);
            }
        }
    }
}
