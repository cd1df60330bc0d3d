/*
 * A single callback; the item arrives as a Parcelable, so the receiver casts it.
 */
package com.fenralia.app.newsmodule.interfaces;

import android.os.Parcelable;

/**
 * 专辑列表点中一期节目（ArticleItem）时通知播放页
 */
public interface AlbumClickCall {
    void clickItem(Parcelable item);
}
