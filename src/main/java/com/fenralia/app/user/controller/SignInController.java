/*
 * Runs sign-in, social sign-in, login refresh and IM login/exit logging against the user API from
 * AppfacUserSDK. Each call is an RxJava stream composed with RxUtils transforms and subscribed
 * with a BaseObserver whose onNext and onError call the caller's result interface. The UserInfo
 * overloads pass the response through userResponseTransform or userRefreshTransform, plus
 * spiderTransform, and split errors into new-device, expired-user and generic failure; the
 * Class<T> overloads parse with gsonTransform and report every error as a plain failure.
 * autoSaveUserInfo decides whether UserInfo results are saved before the callback, and a static
 * flag blocks overlapping calls to the first login method only.
 */
package com.fenralia.app.user.controller;

import com.fenralia.app.user.ExpiredUserException;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.interfaces.IImLoginLogResultHandler;
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult;
import com.fenralia.app.user.interfaces.ISignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import org.json.JSONObject;

public class SignInController extends BaseController  implements ISignInController {
    /**
     * Read inside each UserInfo onNext when the result arrives, so changing it also affects
     * requests already in flight.
     */
    public  boolean autoSaveUserInfo = false;

    // 防止重复登录请求
    public static boolean invokeFlag = false;

    @Override
    synchronized public void login(String credential, String origin, final String nickName, String pwd, String platform, String mobile, String extInfo, String target_client, final ISignInStateResult<UserInfo> loginStateResult) {
        // invokeFlag is static, so a login in progress on any instance makes this call return at
        // once, without any callback.
        if (invokeFlag)
            return;
        // The flag is cleared only in onNext or onError below, so a new call is accepted only
        // after the previous request has delivered one of them.
        invokeFlag = true;
        // Device details come from AppfacUserSDK.deviceInfo rather than from parameters;
        // device_type and system_name are converted to String by concatenation. The transforms run
        // in order: userResponseTransform with origin, then spiderTransform, then
        // schedulersTransformer, which wraps the already transformed stream.
        AppfacUserSDK.getUserApi()
                .login(credential, origin, nickName, pwd,
                        platform,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().app_version,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_model,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_flag,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_type,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_name,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_version,
                        mobile,
                        extInfo,
                        target_client)
                .compose(RxUtils.<UserInfo>userResponseTransform(origin))
                .compose(RxUtils.<UserInfo>spiderTransform())
                .compose(RxUtils.<UserInfo>schedulersTransformer())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(@NonNull UserInfo userInfo) {
                        // The flag is cleared before the callback check, so it resets even when
                        // loginStateResult is null.
                        invokeFlag = false;
                        if (loginStateResult != null) {
                            if (userInfo != null) {
                                // Saving happens before loginSuccess, so when autoSaveUserInfo is
                                // true the callback sees info that has already been stored.
                                if (autoSaveUserInfo) {
                                    userInfo.saveUserInfo(AppfacUserSDK.application);
                                }
                                loginStateResult.loginSuccess(userInfo);
                            } else {
                                // A null result is reported through onError, which clears the flag
                                // again. Because a plain Throwable matches neither special case,
                                // it reaches loginFailed with the message login error.
                                onError(new Throwable("login error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        invokeFlag = false;
                        if (loginStateResult != null) {
                            // A NewDeviceException is passed whole to newDevice, so the handler
                            // gets its NewDeviceHintInfo. ExpiredUserException and all other
                            // errors pass only getMessage, which can be null.
                            if (t instanceof NewDeviceException) {
                                loginStateResult.newDevice((NewDeviceException) t);
                            } else if (t instanceof ExpiredUserException) {
                                loginStateResult.userExpired(t.getMessage());
                            } else {
                                loginStateResult.loginFailed(t.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public <T> void login(String credential, String origin, final String nickName, String pwd, String platform, String mobile, String extInfo, String target_client, final Class<T> clazz, final ISignInStateResult<T> loginStateResult) {
        // checkClassRef runs before the request is built. This overload ignores invokeFlag, so
        // overlapping calls are not blocked, and autoSaveUserInfo does not apply.
        checkClassRef(clazz);
        AppfacUserSDK.getUserApi()
                .login(credential, origin, nickName, pwd,
                        platform,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().app_version,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_model,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_flag,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_type,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_name,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_version,
                        mobile,
                        extInfo,
                        target_client)
                .compose(RxUtils.<T>gsonTransform(clazz))
                .compose(RxUtils.<T>schedulersTransformer())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void onNext(@NonNull T userInfo) {
                        if (loginStateResult != null) {
                            if (userInfo != null) {
                                loginStateResult.loginSuccess(userInfo);
                            } else {
                                onError(new Throwable("login error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (loginStateResult != null) {
                            // Every error ends in loginFailed, whatever its type; newDevice and
                            // userExpired are never called from this overload.
                            loginStateResult.loginFailed(t.getMessage());
                        }
                    }
                });
    }

    @Override
    public void socialLogin(String origin, final String platform, String credential, String app_version, String device_model, String device_flag, String system_name, String system_version, final ISignInStateResult<UserInfo> loginStateResult) {
        // Unlike login, every device field here comes from the caller, and userResponseTransform
        // receives platform instead of origin.
        AppfacUserSDK.getUserApi()
                .socialLogin(origin, platform, credential,
                        app_version,
                        device_model,
                        device_flag,
                        system_name,
                        system_version)
                .compose(RxUtils.<UserInfo>userResponseTransform(platform))
                .compose(RxUtils.<UserInfo>spiderTransform())
                .compose(RxUtils.<UserInfo>schedulersTransformer())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(@NonNull UserInfo userInfo) {
                        if (loginStateResult != null) {
                            if (userInfo != null) {
                                // The platform is set on the result before saving, so both the
                                // saved copy and the callback carry it.
                                userInfo.setPlatform(platform);
                                if (autoSaveUserInfo) {
                                    userInfo.saveUserInfo(AppfacUserSDK.application);
                                }
                                loginStateResult.loginSuccess(userInfo);
                            } else {
                                onError(new Throwable("login error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (loginStateResult != null) {
                            // Errors split the same way as in the first login, but no invokeFlag
                            // is involved, so repeated social logins can overlap.
                            if (t instanceof NewDeviceException) {
                                loginStateResult.newDevice((NewDeviceException) t);
                            } else if (t instanceof ExpiredUserException) {
                                loginStateResult.userExpired(t.getMessage());
                            } else {
                                loginStateResult.loginFailed(t.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public <T> void socialLogin(String origin, String credential, String platform, String app_version, String device_model, String device_flag, String system_name, String system_version, final Class<T> clazz, final ISignInStateResult<T> loginStateResult) {
        // Parses the response into clazz with gsonTransform and skips the user-response and spider
        // steps, so only success or a generic failure is reported.
        checkClassRef(clazz);
        AppfacUserSDK.getUserApi()
                .socialLogin(origin, credential, platform,
                        app_version,
                        device_model,
                        device_flag,
                        system_name,
                        system_version)
                .compose(RxUtils.<T>gsonTransform(clazz))
                .compose(RxUtils.<T>schedulersTransformer())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void onNext(@NonNull T userInfo) {
                        if (loginStateResult != null) {
                            if (userInfo != null) {
                                loginStateResult.loginSuccess(userInfo);
                            } else {
                                onError(new Throwable("login error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (loginStateResult != null) {
                            loginStateResult.loginFailed(t.getMessage());
                        }
                    }
                });
    }

    @Override
    public void refreshLoginInfo(String credential, String origin, final String platform, boolean spiderType, String app_version, String device_model, String device_flag, final ILoginStateRefreshResult<UserInfo> loginStateRefreshResult) {
        // Only system_name is taken from deviceInfo; the other device fields come from the caller.
        Observable<UserInfo> observable = AppfacUserSDK.getUserApi().refreshLoginInfo(
                credential,
                origin,
                platform,
                "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_name,
                app_version,
                device_model,
                device_flag)
                .compose(RxUtils.<UserInfo>userRefreshTransform());
        // spiderTransform is inserted only when spiderType is true; userRefreshTransform always
        // runs first and schedulersTransformer always runs last.
        if (spiderType) {
            observable = observable.compose(RxUtils.<UserInfo>spiderTransform());
        }
        observable.compose(RxUtils.<UserInfo>schedulersTransformer())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(@NonNull UserInfo userInfo) {
                        // The platform is set and the info saved before the null check on the
                        // callback, so both happen even when no refresh callback is registered.
                        userInfo.setPlatform(platform);
                        if (autoSaveUserInfo) {
                            userInfo.saveUserInfo(AppfacUserSDK.application);
                        }
                        if (loginStateRefreshResult != null) {
                            loginStateRefreshResult.loginStateRefreshSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (loginStateRefreshResult != null) {
                            // Only ExpiredUserException is singled out; any other error,
                            // NewDeviceException included, goes to loginStateRefreshFailed.
                            if (t instanceof ExpiredUserException) {
                                loginStateRefreshResult.userExpired(t.getMessage());
                            } else {
                                loginStateRefreshResult.loginStateRefreshFailed(t.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public <T> void refreshLoginInfo(String credential, String origin, String platform, String app_version, String device_model, String device_flag, final Class<T> clazz, final ILoginStateRefreshResult<T> loginStateRefreshResult) {
        checkClassRef(clazz);
        // No refresh or spider transform is applied: the response is only parsed into clazz, and
        // every error becomes loginStateRefreshFailed.
        AppfacUserSDK.getUserApi().refreshLoginInfo(
                credential,
                origin,
                platform,
                "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_name,
                app_version,
                device_model,
                device_flag)
                .compose(RxUtils.<T>gsonTransform(clazz))
                .compose(RxUtils.<T>schedulersTransformer())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void onNext(@NonNull T t) {
                        if (loginStateRefreshResult != null) {
                            loginStateRefreshResult.loginStateRefreshSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (loginStateRefreshResult != null) {
                            loginStateRefreshResult.loginStateRefreshFailed(t.getMessage());
                        }
                    }
                });
    }

    public void addImLoginLog(String login_id, String logon_name, String origin, final IImLoginLogResultHandler callBack) {
        // Device fields are passed in the order app_version, device_flag, device_model,
        // system_name, system_version, device_type, which differs from the order login uses. The
        // last three are converted to String.
        AppfacUserSDK.getUserApi()
                .imLoginLog(login_id, logon_name, origin,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().app_version,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_flag,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_model,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_name,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_version,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_type)
                .compose(RxUtils.<JSONObject>schedulersTransformer())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        // The JSONObject reaches the callback with no response transform applied;
                        // a null object becomes an upload im log error failure through onError.
                        if (callBack != null) {
                            if (jsonObject != null) {
                                callBack.uploadLogResult(jsonObject);
                            } else {
                                onError(new Throwable("upload im log error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (callBack != null) {
                            callBack.uploadLogFault(t.getMessage());
                        }
                    }
                });
    }

    public void addImExitLog(String login_id, String logon_name, String origin, final IImLoginLogResultHandler callBack) {
        // Works like addImLoginLog, with the same field order, callback type and null handling,
        // but sends the request to imExitLog.
        AppfacUserSDK.getUserApi()
                .imExitLog(login_id, logon_name, origin,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().app_version,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_flag,
                        AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_model,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_name,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().system_version,
                        "" + AppfacUserSDK.deviceInfo.getDeviceInfo4Server().device_type)
                .compose(RxUtils.<JSONObject>schedulersTransformer())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        if (callBack != null) {
                            if (jsonObject != null) {
                                callBack.uploadLogResult(jsonObject);
                            } else {
                                onError(new Throwable("upload im log error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (callBack != null) {
                            callBack.uploadLogFault(t.getMessage());
                        }
                    }
                });
    }

}
