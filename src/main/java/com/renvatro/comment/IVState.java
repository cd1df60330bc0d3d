package com.renvatro.comment;

/**
 * IV当前状态
 */
public interface IVState {

    /**
     * 初始状态
     */
    String STATE_IDLE = "idle";

    /**
     * 已就绪
     */
    String STATE_READIED = "readied";

    /**
     * 播放中
     */
    String STATE_PLAYING = "playing";

    /**
     * 暂停播放
     */
    String STATE_PAUSED = "paused";

    /**
     * 播放完毕
     */
    String STATE_ENDED = "ended";

    /**
     * 播放出错
     */
    String STATE_ERROR = "error";
}
