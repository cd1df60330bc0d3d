/*
 * Has getters only, so code given this type can read the user's tokens, cookie, profile and
 * counters but cannot change them. isLogin gives the login state.
 */
package com.fenralia.app.user.model;

/**
 * 登录用户信息的只读视图。
 */
public interface IUserInfo {
    String getAccess_token();

    String getCookie_key();

    String getCookie_value();

    String getPlatform();

    int getIntegral_status_comment();

    int getIntegral_status_read();

    int getIntegral_status_share();

    String getRongyunToken();

    String getUserid();

    String getUsername();

    String getNickname();

    String getMobile();

    String getAvatar();

    int getRedites();

    String getUserauth();

    int getGroupId();

    String getToken();

    int getCollectionCount();

    int getSex();

    String getBirthday();

    String getRealName();

    boolean isLogin();
}
