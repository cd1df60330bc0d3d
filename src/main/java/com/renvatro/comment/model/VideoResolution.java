package com.renvatro.comment.model;

/**
 * 视频清晰度信息
 *
 * @see PlayerCtrlInfo#videoResolutionList
 */
public class VideoResolution {
    /**
     * 清晰度地址
     */
    public String url;

    /**
     * 名称
     */
    public String name;

    /**
     * 宽
     */
    public int width;

    /**
     * 高
     */
    public int height;

    /**
     * 时长
     */
    public float duration;

    /**
     * 比特率
     */
    public String v_bitRate;

    /**
     * 帧率
     */
    public int fps;

    /**
     * 清晰度
     */
    public int resolution;
}
