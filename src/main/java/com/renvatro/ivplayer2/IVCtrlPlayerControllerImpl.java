package com.renvatro.ivplayer2;

import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.VideoFragment;

/**
 * 播放器控制器回调，用于获取播放器的内部状态
 */
public interface IVCtrlPlayerControllerImpl {

    /**
     * 准备就绪，可以开始播放
     */
    default void onReadied() {
    }

    /**
     * 视频开始播放
     */
    default void onPlaying() {

    }

    /**
     * 视频播放暂停
     */
    default void onPause() {

    }

    /**
     * 暂未启动
     */
    default void onIdle() {

    }

    /**
     * 播放异常
     */
    default void onError() {

    }

    /**
     * 播放结束
     */
    default void onEnd() {
    }

    /**
     * 视频缓冲开始
     */
    default void onBuffer() {
    }

    /**
     * 视频缓冲结束
     */
    default void onBufferEnd() {
    }

    /**
     * 当变速更改
     */
    default void onSpeed(float speed) {
    }

    /**
     * 分辨率变动更改
     */
    default void onResolution(int resolution) {
    }

    /**
     * 当音量改变
     */
    default void onVolume(float volume) {
    }

    /**
     * 进入互动点
     */
    default void onEventIn() {
    }

    /**
     * 离开互动点
     */
    default void onEventOut() {
    }

    /**
     * 被动暂停控制部分显示状态变化通知
     *
     * @param status 显示状态
     */
    default void onPassivePauseIn(boolean status) {
    }

    /**
     * 获取当前播放的流媒体段信息
     */
    default void onCurrentVideoFragment(VideoFragment videoFragment) {
    }

    /**
     * 获取播放信息
     */
    default void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo) {
    }

}
