/*
 * VideoPlayer shows each ad for getCountDown seconds, at least one, and plays getUrl as a video
 * when getIsVideo is true.
 */
package com.fenralia.app.cloud.ijkplayersdk.obj;

/**
 * 播放器里的一条广告：素材地址、点击链接、是否视频、展示秒数、能否关闭。
 */
public interface AdItem {
    String getUrl();

    String getLinkUrl();

    boolean getIsVideo();

    int getCountDown();

    boolean getCanClose();
}
