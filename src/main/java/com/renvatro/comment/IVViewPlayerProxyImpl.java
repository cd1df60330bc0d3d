package com.renvatro.comment;

public interface IVViewPlayerProxyImpl {
    /**
     * 初始化播放器
     *
     * @param videoUrl 视频地址
     */
    void initPlayer(String videoUrl);

    /**
     * 声音大小
     */
    float getVolume();

    /**
     * 播放时长
     */
    long getDuration();

    /**
     * 当前播放进度 单位毫秒
     */
    long getCurrentPosition();

    /**
     * 播放器是否在播放
     */
    boolean isPlaying();

    /**
     * 播放
     */
    void play();

    /**
     * 暂停
     */
    void pause();

    /**
     * 定位时间
     *
     * @param millisecond 单位毫秒
     */
    void seek(long millisecond);

    /**
     * 回收播放器
     */
    void releasePlayer();

    /**
     * 设置音量
     */
    void setVolume(float volume);

    /**
     * 切换视频源
     */
    void switchVideoUrl(String videoUrl);

    /**
     * 设置视频比例
     */
    void setVideoRatio(float videoRatio);
}
