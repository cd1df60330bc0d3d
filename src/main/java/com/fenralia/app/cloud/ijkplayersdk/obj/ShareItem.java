/*
 * Two read-only values per item: the title string and an int image id.
 */
package com.fenralia.app.cloud.ijkplayersdk.obj;

/**
 * 播放器分享面板里的一个分享项：显示的名称和图标。
 */
public interface ShareItem {
    String getTitle();

    int getImgId();
}
