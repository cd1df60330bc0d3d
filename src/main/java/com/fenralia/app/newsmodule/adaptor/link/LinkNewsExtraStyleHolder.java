/*
 * Does nothing beyond keeping the root view it was built with, in a public field that callers
 * read.
 */
package com.fenralia.app.newsmodule.adaptor.link;

import android.view.View;

/**
 * 外链新闻列表行的扩展样式区（栏目样式 > 0 时才用）：持有该区的根布局，行被复用时随 tag 一起取回。
 */
public class LinkNewsExtraStyleHolder {

    public View rootView;

    public LinkNewsExtraStyleHolder(View rootView) {
        this.rootView = rootView;
    }
}
