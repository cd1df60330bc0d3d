/*
 * One callback carrying the url to play, its title and the Component13Holder that marks where
 * playback goes.
 */
package com.fenralia.app.newsmodule.interfaces;

import com.fenralia.app.newsmodule.adaptor.component.Component13Holder;

/**
 * 小视频组件点了播放：由容器在该组件的位置上播放 url。
 */
public interface OnSmallVideoPlayListner {
    void onPlays(String url, Component13Holder holder, String title);
}
