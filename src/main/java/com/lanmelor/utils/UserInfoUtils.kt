/*
 * Refreshes the signed-in user's login state with the server and announces the outcome.
 * refreshUserInfo first fills the shared deviceId, deviceName and loginAddress fields through
 * updateDeviceInfoAndLocationInfo. It then sends them with the stored token, userid and platform
 * to SignInController.refreshLoginInfo. Expired, success and failure all post the same LoginEvent
 * on the default EventBus.
 */
package com.lanmelor.utils

import android.content.Context
import android.text.TextUtils

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.utils.DeviceUtils

import com.fenralia.app.model.eventbus.event.LoginEvent

import org.greenrobot.eventbus.EventBus

/**
 * 刷新用户信息工具
 */
object UserInfoUtils {
    var deviceId: String? = null
    var deviceName: String? = null
    var loginAddress:String? = ""
    /**
     * Null or empty values become "", so the refresh call never receives null for these fields.
     * When no location is set, loginAddress keeps the value from an earlier call.
     */
    fun updateDeviceInfoAndLocationInfo(context: Context) {
        deviceId = DeviceUtils.getUuid(context, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ""
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = ""
        }
        if (TextUtils.isEmpty(loginAddress)) {
            loginAddress = ""
        }
    }
    fun refreshUserInfo(context: Context) {
        updateDeviceInfoAndLocationInfo(context)
        UserInfo.getUserInfo(context).run {
            token
            // A user who is not logged in sends no request and posts no event.
            if (isLogin) {
                val signInController = SignInController()
                signInController.autoSaveUserInfo = true
                signInController.refreshLoginInfo(token, userid, platform, false, deviceId, deviceName, loginAddress, object : ILoginStateRefreshResult<UserInfo> {
                    override fun userExpired(s: String) {
                        // An exception while posting is printed and swallowed, so it does not
                        // propagate out of the callback.
                        try {
                            EventBus.getDefault().post(LoginEvent())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun loginStateRefreshSuccess(userInfo: UserInfo?) {
                        try {
                            EventBus.getDefault().post(LoginEvent())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun loginStateRefreshFailed(s: String) {
                        try {
                            EventBus.getDefault().post(LoginEvent())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
            }
        }
    }
}
