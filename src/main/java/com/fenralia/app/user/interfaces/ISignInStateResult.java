package com.fenralia.app.user.interfaces;

/**
 * 登录成功与登录失败的接口
 *
 */
public interface ISignInStateResult<T>  extends IUserExpired, INewDevice {
    /**
     * 登录失败
     * @param reason
     */
    void loginFailed(String reason);

    /**
     * 登录成功
     * @param userInfo
     */
    void loginSuccess(T userInfo);
}
