/*
 * Forces a fixed duration on every scroll: both startScroll overloads pass the duration stored at
 * construction, so any duration supplied by a caller is ignored.
 */
package com.fenralia.app.newsmodule.view.xbanner;

import android.content.Context;
import android.widget.Scroller;

public class XBannerScroller extends Scroller {

    /**
     * The 800 default is always overwritten by the constructor argument.
     */
    private int mDuration = 800;

    XBannerScroller(Context context, int duration) {
        super(context);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
