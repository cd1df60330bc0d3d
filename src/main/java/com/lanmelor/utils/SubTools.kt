/*
 * Passes the stored user's access token and id, plus the activity itself, to its controller's
 * getPublicNumberType.
 */
package com.lanmelor.utils

import com.fenralia.app.user.model.UserInfo
import com.lanmelor.activity.SubMoreActivity

fun SubMoreActivity.getPublicNumberType() {
    UserInfo.getUserInfo(this).apply {
        lanmeLorDetailController.getPublicNumberType(access_token,userid,this@getPublicNumberType)
    }
}
