package com.renvatro.comment;

/**
 * 视频片段类型
 */
public interface IVVideoFragmentType {
    /**
     * 非交互视频片段
     */
    int TYPE_NON_NTERACT = 0;

    /**
     * 交互视频片段
     */
    int TYPE_INTERACT = 1;
}
