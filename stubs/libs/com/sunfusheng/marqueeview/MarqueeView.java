// Stand-in for MarqueeView (com.sunfusheng.marqueeview): only its item-click callback is used here (by the app's own
// HotMarqueeView, which also reads the library's MarqueeViewStyle attributes, declared in res/values/attrs_stubs_ui.xml).
package com.sunfusheng.marqueeview;

import android.widget.TextView;

public final class MarqueeView {
    private MarqueeView() {
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
