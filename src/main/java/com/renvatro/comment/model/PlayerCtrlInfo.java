package com.renvatro.comment.model;

import java.util.List;

/**
 * 视频信息
 *
 * @see IVCtrlPlayerControllerImpl#onPlayerCtrlInfo(PlayerCtrlInfo)
 */
public class PlayerCtrlInfo {
    /**
     * 视频标题
     */
    public String title;

    /**
     * 视频封面
     */
    public String cover;

    /**
     * 视频清晰度列表
     */
    public List<VideoResolution> videoResolutionList;

    /**
     * 默认播放器清晰度
     */
    public int defaultResolution;

    /**
     * 播放器设置信息
     */
    public PlayerCtrlSettingInfo playerCtrlSettingInfo;
}
