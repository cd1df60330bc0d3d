/*
 * Set the listener before play or stop: in the shown service, results with no listener set are
 * dropped.
 */
package com.fenralia.dlna.controller.play;

/**
 * 控制投屏设备上的播放；结果经 {@link IDLNAPlayerActionEventListener} 回调。
 */
public interface IDLNAPlayerController {
    void setDlnaPlayerEventListener(IDLNAPlayerActionEventListener listener);

    void play();

    void stop();

    void setPlayUrl(String url);
}
