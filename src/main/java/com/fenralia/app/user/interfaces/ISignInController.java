/*
 * Declares the sign-in operations: account login with password or SMS code, social login with an
 * open ID and token, and refreshing an existing user token. Each call reports its outcome through
 * a callback instead of a return value. Every call also takes the client type, the device ID and a
 * new-device hint string. The generic variants add a Class argument that sets the type the user
 * payload is delivered as.
 */
package com.fenralia.app.user.interfaces;

import com.fenralia.app.user.controller.IDispose;
import com.fenralia.app.user.model.UserInfo;

public interface ISignInController extends IDispose {

    /**
     * Non-generic form: the success callback receives a UserInfo.
     */
    void login(String channelId, String channelKey, String userAccount, String password, String smsCode, String clientType, String deviceId, String newDeviceHintInfo, ISignInStateResult<UserInfo> signInCallBack);
    void socialLogin(String channelId,String channelKey, String openId, String token, String openAppId,  String clientType, String deviceId, String newDeviceHintInfo, ISignInStateResult<UserInfo> signInCallBack);
    /**
     * Only this non-generic refresh takes refreshState; the generic refresh has no such flag.
     */
    void refreshLoginInfo(String userToken, String channelId, String channelKey, boolean refreshState, String clientType, String deviceId, String newDeviceHintInfo, ILoginStateRefreshResult<UserInfo> loginRefreshCallBack);
    <T> void login(String channelId, String channelKey, String userAccount, String password, String smsCode, String clientType, String deviceId, String newDeviceHintInfo, Class<T> classType, ISignInStateResult<T> signInCallBack);
    <T> void socialLogin(String channelId, String channelKey, String openId, String token, String openAppId, String clientType, String deviceId, String newDeviceHintInfo, Class<T> classType, ISignInStateResult<T> signInCallBack);
    <T> void refreshLoginInfo(String userToken, String channelId,  String channelKey, String clientType, String deviceId, String newDeviceHintInfo, Class<T> classType, ILoginStateRefreshResult<T> loginRefreshCallBack);
}
