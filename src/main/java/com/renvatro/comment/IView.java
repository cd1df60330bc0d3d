package com.renvatro.comment;

import android.content.Context;

import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.comment.model.VideoFragmentPosition;
import com.renvatro.ivview.GestureHandler;

import java.util.List;

public interface IView {


    /**
     * 初始化IVPid
     *
     * @param ivPid     IVPid
     * @param domain    请求配置的域名
     * @param iPlayer   实现播放器接口
     * @param appContext Application Context
     */
    void initIVViewPid(String ivPid, String domain, IVViewPlayerProxyImpl iPlayer, Context appContext);

    /**
     * 初始化IVid
     *
     * @param ivid     ivid
     * @param domain     请求配置的域名
     * @param iPlayer      实现播放器接口
     * @param appContext Application Context
     */
    void initIVView(String ivid, String domain, IVViewPlayerProxyImpl iPlayer, Context appContext);

    /**
     * 初始化本地文件地址
     *
     * @param dir      文件夹地址
     * @param ivid     ivid
     * @param iPlayer  实现播放器接口
     * @param appCtx Application Context
     */
    void initIVViewPath(String dir, String ivid, IVViewPlayerProxyImpl iPlayer, Context appCtx);

    /**
     * 播放
     */
    default void play() {

    }

    /**
     * 暂停视频
     */
    default void pause() {

    }

    /**
     * 根据时间定位
     *
     * @param ms 定位时间
     */
    default void seek(long ms) {

    }

    /**
     * 获取当前时间 -单位毫秒
     */
    default long getCurrentPosition() {
        return 0;
    }

    /**
     * 获取源视频时间- 单位毫秒
     */
    default long getDuration() {
        return 0;
    }

    /**
     * 获取并设置音量
     */
    default float getVolume() {
        return 0;
    }

    default void setVolume(float volume) {

    }

    /**
     * 获取权限管理权
     */
    default void setIVViewPermissionListener(IVViewPermissionListener listener) {

    }

    /**
     * 设置日志开关
     *
     * @param ennable true为开启，false为关闭
     */
    default void setLogEnabled(boolean ennable) {

    }

    /**
     * 设置请求配置的域名
     *
     * @param domain 域名
     */
    void setDomain(String domain);

    /**
     * 设置动作监听
     *
     * @param listener 动作监听
     */
    default void setIVViewActionListener(IVViewActionListener listener) {

    }

    /**
     * 设置结束事件信息
     *
     * @param endedEventInfo 结束事件信息
     */
    default void setEndedEventInfo(EndedEventInfo endedEventInfo) {
    }

    /**
     * 数值数据集
     */
    default List<Numval> getNumvals() {
        return null;
    }

    /**
     * 设置数值数据集
     *
     * @param numvals 数值数据集
     */
    default void setNumvals(List<Numval> numvals) {

    }

    /**
     * 通过API方法隐藏或显示播放控制条
     *
     * @param visible 是否显示
     */
    default void playerCtrlVisible(boolean visible) {

    }

    /**
     * 启用或禁用播放控制
     *
     * @param enable 是否启用
     */
    default void enablePlayerCtrl(boolean enable) {

    }

    /**
     * 设置是否开启数据上报
     */
    default void setDataReportEnabled(boolean enable) {

    }

    /**
     * 自定义thirdViewId，自定义平台识别数据
     *
     * @param thirdViewerId 用户自定义id
     */
    default void setThirdViewerId(String thirdViewerId) {

    }

    /**
     * 设置播放器倍速
     *
     * @param speed 倍速
     */
    default void setSpeed(float speed) {

    }

    /**
     * 设置清晰度
     *
     * @param resolution 清晰度
     */
    default void setResolution(int resolution) {
    }

    /**
     * 恢复初始状态
     */
    default void reset() {

    }

    /**
     * 跳转到指定视频片段的指定时间
     */
    default void seek(int id, long time) {

    }

    /**
     * 设置播放控制事件监听
     *
     * @param listener 播放控制事件监听对象
     */
    default void setIVViewPlayerCtrlListener(IVViewPlayerCtrlListener listener) {

    }

    /**
     * 设置自定义的播放器监听，监听到已发生的播放行为
     */
    default void setCustomPlayCtrlListener(IVViewCustomPlayerCtrlImpl iimpl) {
    }

    /**
     * 支付提示
     */
    default void paymentNotice(String title, String content, boolean selected) {

    }

    /**
     * OTT专用 设置OTT焦点状态
     *
     * @param focus 布尔 true:OPTION处于焦点状态 false:非焦点状态
     */
    default void setOttFocusState(boolean focus) {

    }

    /**
     * OTT专用 获取当前OPTION的焦点状态
     *
     * @param otIimpl 焦点状态回调
     */
    default void ottOptionFocused(OttFocusedStateCallback otIimpl) {

    }


    /**
     * 获取当前的iv的播放状态， 取值范围 IVState
     *
     * @return IVState 播放状态
     */
    default String getState() {
        return "";
    }

    /**
     * 判断当前是否播放中
     *
     * @return boolean 是否播放中
     */
    default boolean isPlaying() {
        return false;
    }

    /**
     * OTT专用 设置选中效果
     *
     * @param focusRes 选中效果图片资源
     */
    default void setOttFocusResource(int focusRes) {

    }

    /**
     * 获取当前的播放视频片段
     *
     * @return VideoFragment 视频片段
     */
    default VideoFragment getCurrentVideoFragment() {
        return null;
    }

    /**
     * 获取当前播放视频片段在播放列表中的索引位置
     *
     * @return VideoFragmentPosition 视频片段索引位置
     */
    default VideoFragmentPosition getCurrentVideoFragmentPosition() {
        return null;
    }

    /**
     * 根据索引获取视频片段
     *
     * @return VideoFragment 视频片段
     */
    default VideoFragment getVideoFragment(int index) {
        return null;
    }

    /**
     * 获取所有的视频片段
     *
     * @return List<VideoFragment> 视频片段列表
     */
    default List<VideoFragment> getVideoFragmentList() {
        return null;
    }

    /**
     * 设置可点击view的手势处理对象
     *
     * @param gestureHandler 可点击view监听对象
     */
    default void setGestureHandler(GestureHandler gestureHandler) {

    }

    /**
     * 设置播放器ui主题
     *
     * @param theme 播放器ui主题
     */
    default void setPlayerCtrlTheme(String theme) {

    }

    /**
     * 设置纯净模式
     */
    void setPureMode(boolean pure);

    /**
     * 开放销毁的方法
     */
    void release();

    /**
     * 恢复播放方法
     */
    void onResume();

    /**
     * 暂停执行的方法
     */
    void onPause();

    /**
     * 播放器已准备好
     */
    void onPlayerPrepared();

    /**
     * 播放器开始播放
     */
    void onPlayerPlay();

    /**
     * 播放器暂停播放
     */
    void onPlayerPause();

    /**
     * 播放器播放完毕
     */
    void onPlayerCompletion();

    /**
     * 播放器发生错误
     */
    void onPlayerError(Object error);

    /**
     * 播放器开始缓冲
     */
    void onPlayerBuffering();

    /**
     * 播放器结束缓冲
     */
    void onPlayerBufferEnd();


}
