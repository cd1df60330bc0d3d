/*
 * Declares the callback that list adapters call when a video item's play icon is tapped.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;

public interface PlayClickListener {
    void onPlayIcoClick(View clickView, ViewGroup parent, View videoContainer, ArticleItem articleItem);
}
