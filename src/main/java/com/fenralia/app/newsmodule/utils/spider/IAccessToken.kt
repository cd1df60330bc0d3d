package com.fenralia.app.newsmodule.utils.spider

import com.fenralia.app.user.model.UserInfo

/** Answer to SpiderKit.getAccessToken: the user with the self-media access token saved, or the failure. */
interface IAccessToken {
    fun success(userInfo: UserInfo)

    fun fail()
}
