package com.renvatro.comment;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.nativeivview.model.OptionsInfo;

import java.util.List;

/**
 * IVView动作监听
 */
public interface IVViewActionListener {
    /**
     * 数值发生变化
     *
     * @param changes 变化的数值列表
     * @param key     数值的id
     * @param d       改变前
     * @param d1      改变后
     */
    default void onNumvalsChanged(List<Numval> changes, String key, double d, double d1) {

    }

    /**
     * 事件回调
     *
     * @param numval 事件回调对象
     */
    default void onEventCallback(EventCallback numval) {
    }

    /**
     * 以「代码态」调用时， onCustomNotify 的回调
     *
     * @param msg 通知信息
     */
    default void onCustomNotify(String msg) {

    }

    /**
     * IVView被点击
     *
     * @param pointer 当 IV 采用「Pointer 视图」制作时，该回调将返回 Pointer
     */
    default void onIVViewClick(String pointer) {
    }

    /**
     * option检查
     *
     * @param optionsInfo 通过 name 来识别
     */
    default boolean onFormComponentSubmit(OptionsInfo optionsInfo, FormCallback formCallback) {
        return false;
    }

    /**
     * 打开小程序
     *
     * @param userId 小程序用户名
     * @param path   小程序路径
     */
    default void onOpenMiniprogram(String userId, String path) {

    }

    /**
     * 打开APP
     *
     * @param landingPage 主页名
     * @param data        页面
     */
    default void onOpenApp(String landingPage, String data) {

    }

    /**
     * 启动支付
     *
     * @param title  支付内容
     * @param des    商品描述
     * @param amount 价格
     */
    default void onRequestPayment(String title, String des, double amount) {
    }

    /**
     * 打电话
     *
     * @param customerServicePhone 电话号码
     */
    default boolean onCallPhone(String customerServicePhone) {
        return true;
    }

    /**
     * 播放状态改变时
     *
     * @param s 播放状态
     */
    default void onIVStateChanged(String s) {

    }

    /**
     * 跳转到超链接
     *
     * @param href 超链接地址
     */
    default boolean onHrefUrl(String href) {
        return true;
    }

    /**
     * IVError
     *
     * @param error IVError
     */
    default void onError(IVViewError error) {

    }

    /**
     * 缓冲状态改变时
     *
     * @param isBuffering 是否缓冲
     */
    default void onIVBufferChanged(boolean isBuffering) {
    }

    /**
     * 被动暂停状态改变时
     *
     * @param passivityPause 是否被动暂停
     */
    default void onPassivityPauseChanged(boolean passivityPause) {
    }

    /**
     * 当前视频片段状态回调
     *
     * @param fragments 视频片段
     */
    default void onVideoFragmentCallback(List<VideoFragment> fragments) {
    }
}
