/*
 * Describes one playback-control action as an act_type code, with optional start and end points
 * kept as strings, and serializes itself to JSON.
 */
package com.renvatro.comment.model;

import com.google.gson.Gson;

/**
 * 播放器控制行为
 *
 * @see IVCtrlPlayerControllerListener#onPlayerCtrlActionCallback(PlayerCtrlAction)
 */
public class PlayerCtrlAction {
    /**
     * 播放
     */
    public static final int ACT_PLAY = 9;

    /**
     * 暂停
     */
    public static final int ACT_PAUSE = 8;

    /**
     * 进度变化
     */
    public static final int ACT_SEEKBAR = 10;

    /**
     * 快进
     */
    public static final int ACT_FORWARD = 11;

    /**
     * 快退
     */
    public static final int ACT_BACKWARD = 12;

    /**
     * 上一个互动点
     */
    public static final int ACT_LASTEVENT = 13;

    /**
     * 下一个互动点
     */
    public static final int ACT_NEXTEVENT = 14;

    /**
     * 返回
     */
    public static final int ACT_GOBACK = 15;

    /**
     * 行为类型
     */
    public int act_type;
    /**
     * 起播位置
     */
    public String start_point;
    /**
     * 结束位置
     */
    public String end_point;

    /**
     * Builds a new Gson on each call and writes the instance fields, for example act_type as the
     * number 9 for play; Gson skips the static constants by default.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
