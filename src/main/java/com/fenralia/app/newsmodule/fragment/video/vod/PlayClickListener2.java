/*
 * Play-icon callback like PlayClickListener, but the parent it passes is typed as a FrameLayout.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.view.View;
import android.widget.FrameLayout;

import com.fenralia.app.model.news.ArticleItem;

public interface PlayClickListener2 {
    void onPlayIcoClick(View clickView, FrameLayout parent, View videoContainer, ArticleItem articleItem);
}
