/*
 * Base FrameLayout for player views: its constructor stores the context in mContext, then asks the
 * subclass for a display view and adds it filling the frame, centred.
 */
package com.renvatro.ivplayer2.playerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class IVPlayerView extends FrameLayout implements IPlayerView{
    protected String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    public abstract View getDisplayView();

    public IVPlayerView(Context context) {
        this(context, null);
    }

    public IVPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = getContext();

        // This runs inside the superclass constructor, so subclass fields with initializers are
        // not yet set when getDisplayView executes; a null result leaves the frame empty.
        View displayView = getDisplayView();
        if (displayView != null) {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            this.addView(displayView, layoutParams);
        }
    }
}
