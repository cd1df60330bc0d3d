package com.fenralia.appcloud.project.gxapp.model.api.myinterface;

/**
 * 网络请求回调：type 为发起请求时传入的请求编号，页面据此分辨是哪一个请求的结果。
 */
public interface DataCallBack {
    /** 请求成功，object 为返回内容 */
    void dataBack(Object object, int type);

    /** 请求失败 */
    void errorBack(String error, int type);

    /** 请求结束（成功或失败之后） */
    void finishBack();

    /** 需要页面处理的结果（如扫码、选择等返回的字符串） */
    void solve(String result);
}
