package com.fenralia.app.user.interfaces;

/**
 * 刷新登录信息的结果；调用方只关心其中一部分时可只实现所需方法
 */
public interface ILoginStateRefreshResult<T> extends IUserExpired {
    /**
     * 刷新成功
     */
    default void loginStateRefreshSuccess(T userInfo) {
    }

    /**
     * 刷新失败
     */
    default void loginStateRefreshFailed(String reason) {
    }
}
