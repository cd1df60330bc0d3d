package com.fenralia.app.newsmodule.utils.spider

import com.fenralia.app.user.model.UserInfo

/**
 * Steps of SpiderKit.checkAccessToken: no user signed in, or a signed-in user (onLoginNext may stop
 * there by answering false) whose self-media access token was found or fetched, or could not be.
 */
interface ITokenCall {
    fun onLoginNext(userInfo: UserInfo): Boolean = true

    fun onNoLogin()

    fun onTokenSuccess(userInfo: UserInfo)

    fun onTokenFail()
}
