package com.renvatro.ivplayer2;

import android.view.View;

import com.renvatro.comment.OttFocusedStateCallback;
import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoFragmentPosition;
import com.renvatro.ivplayer2.playerview.IVPlayerView;
import com.renvatro.ivview.GestureHandler;

import java.util.List;

/**
 * 播放器功能接口
 */
public interface ICtrlPlayer {

    /**
     * 设置IVideo PID
     */
    void loadIVideoPid(String pid, IVCtrlPlayerListener playerListener);

    /**
     * 设置IVideo文件
     */
    void loadIVideoPath(String path, IVCtrlPlayerListener playerListener);

    /**
     * 设置IVideo地址
     */
    void loadIVideo(String ivideo, IVCtrlPlayerListener playerListener);

    /**
     * 获取IVideo播放状态
     */
    String getStatus();

    /**
     * 重置播放
     */
    void reset();

    /**
     * 释放播放器资源
     */
    void release();

    /**
     * 播放
     */
    void play();

    /**
     * 暂停
     */
    void pause();

    /**
     * 获取播放状态
     */
    boolean isPlaying();

    /**
     * 是否自启播放
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * 获取视频当前播放位置
     */
    long getCurrentPosition();

    /**
     * 获取视频的播放时长
     */
    long getDuration();

    /**
     * 设置播放器控制部分缓冲视图
     */
    void setPlayerControllerBufferView(View bufferView);

    /**
     * 设置播放器控制部分监听
     */
    void setPlayerControllerListener(IVCtrlPlayerControllerListener playerControllerListener);

    /**
     * 设置播放器控制部分是否可见
     */
    void playerControllerVisible(boolean enabled);

    /**
     * 设置数值
     */
    void setNumvals(List<Numval> numvals);

    /**
     * 获取数值
     */
    List<Numval> getNumvals();

    /**
     * 获取当前播放的视频段信息
     */
    VideoFragmentPosition getCurrentVideoFragmentPosition();

    /**
     * 定位到指定位置
     *
     * @param seekMode 定位模式
     */
    void seekTo(int seekMode, long position);

    /**
     * 定位到指定位置
     */
    void seekTo(long position);

    /**
     * 设置播放器控制部分主题
     *
     * @param playerControllerTheme controller theme path
     */
    void setPlayerControllerTheme(String playerControllerTheme);

    /**
     * 设置播放器控制部分
     *
     * @param playerControllerEnabled 是否启用控制部分
     */
    void enablePlayerController(boolean playerControllerEnabled);

    /**
     * 设置播放器控制部分与监听
     *
     * @param playerControllerEnabled  是否启用控制部分
     * @param playerControllerListener 控制部分自定义播放器控制器回调
     */
    void enablePlayerController(boolean playerControllerEnabled, IVCtrlPlayerControllerListener playerControllerListener);

    /**
     * 设置播放器控制部分与主题
     *
     * @param playerControllerEnabled 是否启用控制部分
     * @param playerControllerTheme   控制部分主题路径
     */
    void enablePlayerController(boolean playerControllerEnabled, String playerControllerTheme);

    /**
     * 设置播放器控制部分与主题与监听
     *
     * @param playerControllerEnabled  是否启用控制部分
     * @param playerControllerTheme    控制部分主题路径
     * @param playerControllerListener 控制部分自定义播放器控制器回调
     */
    void enablePlayerController(boolean playerControllerEnabled, String playerControllerTheme, IVCtrlPlayerControllerListener playerControllerListener);

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    void setVolume(float volume);

    /**
     * 设置手势处理
     */
    void setGestureHandler(GestureHandler gestureHandler);

    /**
     * 启用错误提示
     */
    void errorTipsEnabled(boolean errorTipsEnabled);

    /**
     * 启用日志
     */
    void setLogEnabled(boolean logEnabled);

    /**
     * 设置权限监听
     */
    void setOnPermissionListener(IVCtrlPlayerPermissionListener onPermissionListener);

    /**
     * 设置播放器自定义界面
     */
    void setCustomPlayerView(IVPlayerView playerView);

    /**
     * 设置播放器自定义控制器
     */
    void setCustomPlayerController(IVCtrlPlayerControllerImpl playerController);

    /**
     * 启用数据报告
     */
    void setDataReportEnabled(boolean dataReportEnabled);

    /**
     * 支付结果通知
     */
    void paymentNotice(String pid, String callbackType, boolean success);

    /**
     * 设置第三方观看者ID
     */
    void setThirdViewerId(String thirdId);

    /**
     * 设置OTT焦点样式功能
     *
     * @param focusedEnabled 是否打开
     */
    void setOttFocusState(boolean focusedEnabled);

    /**
     * 焦点资源
     *
     * @param focusedRes 资源样式
     */
    void setOttFocusResource(int focusedRes);

    /**
     * 焦点选择控制回调
     */
    void ottOptionFocused(OttFocusedStateCallback focusedStateCallback);

    /**
     * 设置结束事件信息
     */
    void setEndedEventInfo(EndedEventInfo endedEventInfo);
}
