package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NetImageView for views that draw marks over the picture (e.g. the VR badge of a banner): they
 * may free their mark bitmaps when detached, and then draw none until loaded again.
 */
public class NetImageViewX extends NetImageView {
    /**
     * Set once the view gave up its bitmaps (see whenDisopsedClear); it then draws no marks.
     */
    public boolean isDispose = false;
    /**
     * Free the bitmaps when detached; off for views a RecyclerView reuses.
     */
    public boolean whenDisopsedClear = true;
    public boolean isRecyclerViewUse = false;

    public NetImageViewX(Context context) {
        super(context);
    }

    public NetImageViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void load(String url) {
        isDispose = false;
        super.load(url);
    }
}
