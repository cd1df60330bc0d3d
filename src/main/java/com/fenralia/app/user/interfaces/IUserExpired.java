package com.fenralia.app.user.interfaces;

/**
 * 用户登录状态已失效
 */
public interface IUserExpired {
    /**
     * 登录失效，需重新登录
     */
    default void userExpired(String reason) {
    }
}
