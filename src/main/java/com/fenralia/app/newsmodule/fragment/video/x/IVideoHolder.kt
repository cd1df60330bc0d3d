/*
 * Lets a list row hand LVListVideoKit its video container, play trigger, article and logo layout.
 */
package com.fenralia.app.newsmodule.fragment.video.x

import android.view.View
import android.widget.FrameLayout
import com.fenralia.app.model.news.ArticleItem

interface  IVideoHolder {
    fun getContainer() : FrameLayout;

    fun getPlayActionView() : View? ;

    fun getArticle() : ArticleItem?;

    fun getLogLayout() : View?;
}
