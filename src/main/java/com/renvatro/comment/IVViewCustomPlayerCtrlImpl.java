package com.renvatro.comment;

import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.VideoFragment;

/**
 * 自定义播放器控制实现
 */
public interface IVViewCustomPlayerCtrlImpl {
    /**
     * 播放滞后
     */
    default void onBuffer() {

    }

    /**
     * 播放滞后结束
     */
    default void onBufferEnd() {

    }

    /**
     * 播放结束
     */
    default void onEnd() {

    }

    /**
     * 播放出错
     */
    default void onError(IVViewError error) {

    }

    /**
     * 进入播放区间（在区间内）
     */
    default void onEventIn() {

    }

    /**
     * 离开播放区间（在区间外）
     */
    default void onEventOut() {

    }

    /**
     * 被动暂停状态改变
     *
     * @param isPassivePause 是否被动暂停
     */
    default void onPassivePauseIn(boolean isPassivePause) {

    }

    /**
     * 空闲状态
     */
    default void onIdle() {

    }

    /**
     * 准备完毕
     */
    default void onReady() {

    }

    /**
     * 播放暂停
     */
    default void onPause() {

    }

    /**
     * 播放开始
     */
    default void onPlay() {

    }

    /**
     * 播放滑杆和按钮组信息
     */
    default void onPlayerCtrlInfo(PlayerCtrlInfo info) {

    }

    /**
     * 设置分辨率
     */
    default void onResolution(int resolution) {

    }

    /**
     * 设置播放速度
     */
    default void onSpeed(float speed) {

    }

    /**
     * 设置音量
     */
    default void onVolume(float volume) {

    }

    /**
     * 当前视频片段
     */
    default void onCurrentVideoFragment(VideoFragment fragment){

    }
}
