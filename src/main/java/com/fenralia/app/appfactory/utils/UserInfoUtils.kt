/*
 * Gathers the device id, the device name and the login city into shared fields. It then, for a
 * logged-in user, passes them with the stored token to SignInController to refresh the login info.
 * autoSaveUserInfo is set so the refreshed user is saved.
 */
package com.fenralia.app.appfactory.utils

import android.content.Context
import android.text.TextUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.utils.DeviceUtils

object UserInfoUtils {


    /**
     * 唯一标识
     */
    var deviceId: String? = null
    /**
     * 设备名称（手机名称）
     */
    var deviceName: String? = null

    /**
     * 登录城市
     */
    var loginAddress: String? = ""

    fun refreshUserInfo(context: Context) {
        // Must run first, because the refresh call below sends the fields it fills.
        updateDeviceInfoAndLocationInfo(context)
        val uinfo = UserInfo.getUserInfo(context)
        uinfo.token
        if (uinfo.isLogin()) {
            val control = SignInController()
            control.autoSaveUserInfo = true
            // Implements none of the interface's members, so only its default behaviour runs on
            // the result.
            val result = object : ILoginStateRefreshResult<UserInfo> {}
            control.refreshLoginInfo(
                uinfo.token, uinfo.userid, uinfo.platform, false, deviceId, deviceName,
                loginAddress, result
            )
        }
    }

    fun updateDeviceInfoAndLocationInfo(context: Context) {
        deviceId = DeviceUtils.getUuid(context, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        // When there is no location, loginAddress keeps whatever value it had before.
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }
        // Empty or null values become "" so the refresh never receives null device data.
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
}
