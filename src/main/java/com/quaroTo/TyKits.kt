/*
 * A null context counts as logged out, without asking UserInfo.
 */
package com.quaroTo

import android.content.Context
import com.fenralia.app.user.model.UserInfo

/**
 * 上报模块用到的用户状态。
 */
object TyKits {
    @JvmStatic
    fun isLogin(context: Context?): Boolean = context != null && UserInfo.isLogin(context)
}
