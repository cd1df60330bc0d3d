package com.fenralia.app.fbnavsk;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Channel-strip title whose colour blends from the normal to the selected colour while the pager
 * scrolls; the strip resets its colours and text through IPagerTitleViewWarp.
 */
public class XColorTransitionPagerTitleView extends ColorTransitionPagerTitleView implements IPagerTitleViewWarp {
    public XColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
