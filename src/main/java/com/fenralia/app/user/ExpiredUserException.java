/*
 * This is a checked exception, so every caller that can receive it must catch or declare it.
 */
package com.fenralia.app.user;

/**
 * 登录状态失效 异常：登录/刷新登录返回失败（非新设备）时抛出，调用方按 userExpired 处理。
 */
public class ExpiredUserException extends Exception {

    public ExpiredUserException(String detailMessage) {
        super(detailMessage);
    }
}
