package com.zalsatia.media.player.utils.auth;

public interface IAuthWay {

    /**
     * @param url 鉴权地址
     * @return auth地址
     */
    String auth(String url);

    /**
     * 返回 AuthWay signKey
     */
    String encryptKey();

    /**
     * 返回过期的时间
     */
    Object expTime();

    /**
     * 当前失败次数
     */
    int getCurrentAuthFailCount();

    /**
     * 设置当前失败次数
     */
    void setCurrentAuthFailCount(int failCount);

    /**
     * 鉴权失败最大重试次数
     */
    int authFailRetryMaxCount();

    /**
     * 鉴权失败的响应码
     */
    int authFailResponseCode();
}
