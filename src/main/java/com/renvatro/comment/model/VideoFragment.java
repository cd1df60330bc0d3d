/*
 * Describes one media segment by its type, start and end positions, and an index.
 */
package com.renvatro.comment.model;

/**
 * 视频段落信息
 *
 * @see IVCtrlPlayerControllerImpl#onCurrentVideoFragment(VideoFragment)
 */
public class VideoFragment {
    public VideoFragment() {
    }

    /**
     * This constructor leaves index at 0, so callers must set it separately.
     */
    public VideoFragment(int type, long start, long end) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    /**
     * 媒体段类型
     */
    public int type;

    /**
     * 开始位置
     */
    public long start;

    /**
     * 结束位置
     */
    public long end;

    /**
     * 段落索引
     */
    public int index;
}
