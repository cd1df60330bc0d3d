package com.renvatro.comment.model;

/**
 * 视频当前段落位置
 */
public class VideoFragmentPosition {
    /**
     * 当前位置
     */
    public long position;
    /**
     * 段媒体类型
     */
    public int type;
    /**
     * 段媒体时长
     */
    public long duration;
    /**
     * 段媒体开始位置
     */
    public long startTime;
    /**
     * 段媒体结束位置
     */
    public long endTime;
    /**
     * 段媒体索引位置
     */
    public int index;
}
