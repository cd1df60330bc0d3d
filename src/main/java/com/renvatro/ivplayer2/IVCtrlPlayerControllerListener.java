package com.renvatro.ivplayer2;

import com.renvatro.comment.model.PlayerCtrlAction;

/**
 * 播放控制器回调，用于接收播放控制器的操作事件
 */
public interface IVCtrlPlayerControllerListener {

    /**
     * 状态变更
     */
    void onPlayerCtrlStatusChanged(String status);

    /**
     * 播放器控制器操作
     */
    void onPlayerCtrlActionCallback(PlayerCtrlAction playerCtrlAction);
}
