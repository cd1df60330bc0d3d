/*
 * Holds flags that choose which player controls are shown, plus an optional custom style with
 * icons and a seekbar color.
 */
package com.renvatro.comment.model;

/**
 * 视频播放设置信息
 *
 * @see IVCtrlPlayerControllerImpl#onPlayerCtrlInfo(PlayerCtrlInfo)
 */
public class PlayerCtrlSettingInfo {

    /**
     * 显示滚动条
     */
    public boolean show_seekbar;

    /**
     * 显示前跳15秒
     */
    public boolean show_skip15Second_btn;

    /**
     * 显示倍速
     */
    public boolean show_multiSpeed_btn;

    /**
     * 显示前一个互动点按钮
     */
    public boolean show_fbPoint_btn;

    /**
     * 显示开始/结束按钮
     */
    public boolean show_start_btn;

    /**
     * 显示视频标题
     */
    public boolean show_title;

    /**
     * 显示播放/暂停按钮
     */
    public boolean show_playPause_btn;

    /**
     * 使用用户自定义样式
     */
    public boolean is_custom_style;

    /**
     * Defaults to null, and nothing in this class fills it when is_custom_style is set, so readers
     * must check it.
     */
    public CustomStyle custom_style;

    /**
     * This is a non-static inner class, so creating one needs an enclosing PlayerCtrlSettingInfo
     * instance.
     */
    public class CustomStyle {
        /**
         * 暂停按钮图标
         */
        public String pause_icon;
        /**
         * 播放按钮图标
         */
        public String play_icon;
        /**
         * 滚动条颜色
         */
        public String seekbar_color;
    }
}
