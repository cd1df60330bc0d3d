/*
 * Gathers event payload classes with their string keys, and builds requests that need a spider
 * access token. checkAccessToken reads the stored user and lets the caller stop the flow through
 * onLoginNext. It then uses the saved access_token, or exchanges the user token for one through
 * getAccessToken, which saves the new token before calling back. Both fetch methods send their
 * request from every callback: signed in with a token, or anonymous when logged out or when the
 * exchange fails.
 */
package com.fenralia.app.newsmodule.utils.spider

import android.content.Context

import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.SpiderFactoryReceiver
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.lanmelor.details.been.info.SelfMediaInfoMode

import io.reactivex.Observer

import okhttp3.Callback

object SpiderKit {
    /**
     * Each payload class here is placed next to a string constant of matching name.
     */
    data class SpiderHuaTiAttention(var huaTiBean: HuaTiBean?)

    const val SPIDER_HUATI_ATTENTION = "SPIDER_HUATI_ATTENTION"

    data class SpiderDongTaiPraise(var id: Long, var praiseFlag: Int, var praiseCount: Long)

    const val SPIDER_QUANZI_DONG_TAI_PRAISE = "SPIDER_QUANZI_DONG_TAI_PRAISE"

    data class SpiderDongTaiShare(var id: Long)

    const val SPIDER_QUANZI_DONG_TAI_SHARE = "SPIDER_QUANZI_DONG_TAI_SHARE"

    /**
     * isFromGetAttentionStatus defaults to false, so callers may omit it.
     */
    data class SpiderMediaNumberAttention(var id: String, var attention: Int, var isFromGetAttentionStatus: Boolean = false)

    const val SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION = "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION"

    /**
     * Exchanges userInfo.token and userid for an access token. Only a response with state true
     * writes access_token into the given userInfo, persists it and calls success. A false state,
     * Failure and otherData all map to fail, and a null call drops the result.
     */
    fun getAccessToken(context: Context, userInfo: UserInfo, call: IAccessToken?) {
        DataInvokeUtil.spiderAuth(userInfo.token, userInfo.userid,
                object : LoadNetworkBack<SpiderFactoryReceiver> {
                    override fun Success(data: SpiderFactoryReceiver) {
                        if (data.state) {
                            userInfo.access_token = data.access_token
                            userInfo.saveUserInfo(context)
                            call?.success(userInfo)
                        } else {
                            call?.fail()
                        }
                    }

                    override fun Failure(data: Any?) {
                        call?.fail()
                    }

                    override fun otherData(result: String?) {
                        call?.fail()
                    }
                }, SpiderFactoryReceiver())
    }

    /**
     * Exactly one callback fires per call, unless onLoginNext returns false. In that case nothing
     * more happens.
     */
    fun checkAccessToken(context: Context, call: ITokenCall) {
        val userInfo = UserInfo.getUserInfo(context.applicationContext)
        // 当前没有登录，直接回调
        if (userInfo.isLogin()) {

            // 已登录，前置检查尚未通过，直接返回
            if (!call.onLoginNext(userInfo)) {
                // None of the token callbacks run after this return, so the caller must finish its
                // own handling inside onLoginNext.
                return
            }

            val accessToken = userInfo.access_token
            // accessToken 为空，去换取
            if (accessToken.isNullOrBlank()) {
                getAccessToken(context.applicationContext, userInfo, object : IAccessToken {
                    override fun success(userInfo: UserInfo) {
                        call.onTokenSuccess(userInfo)
                    }

                    override fun fail() {
                        call.onTokenFail()
                    }
                })
            } else {
                // 回调
                call.onTokenSuccess(userInfo)
            }

        } else {
            call.onNoLogin()
        }
    }

    /**
     * Always issues the request: logged-out users and failed exchanges both fall back to a null
     * token.
     */
    fun getGuessYouLikeList(
            context: Context,
            perPageSize: Int,
            orderField: String?,
            author_tag_id_2: String?,
            call: Callback) {
        checkAccessToken(context, object : ITokenCall {
            override fun onNoLogin() {
                innerGetGuessYouLikeList(perPageSize, null, orderField, author_tag_id_2, call)
            }

            override fun onTokenSuccess(userInfo: UserInfo) {
                innerGetGuessYouLikeList(perPageSize, userInfo.access_token, orderField, author_tag_id_2, call)
            }

            override fun onTokenFail() {
                // Reusing onNoLogin keeps the failure path identical to the anonymous request.
                onNoLogin()
            }

        })
    }

    private fun innerGetGuessYouLikeList(
            perPageSize: Int,
            accessToken: String?,
            orderField: String?,
            author_tag_id_2: String?,
            call: Callback) {
        // The page argument is fixed at 1, so only the first page of perPageSize items is
        // requested.
        DataInvokeUtil.guanzhuliebiao(1, perPageSize, accessToken, orderField, author_tag_id_2, call)
    }


    fun getSpiderNumberInfo(
            context: Context,
            spiderId: String,
            is_member_id: Int = 0,
            observer: Observer<SelfMediaInfoMode>) {
        checkAccessToken(context, object : ITokenCall {
            override fun onNoLogin() {
                // The anonymous path passes an empty string rather than null, because the inner
                // method takes a non-null token.
                innerGetSpiderNumberInfo(spiderId, "", is_member_id, observer)
            }

            override fun onTokenSuccess(userInfo: UserInfo) {
                innerGetSpiderNumberInfo(spiderId, userInfo.access_token, is_member_id, observer)
            }

            override fun onTokenFail() {
                innerGetSpiderNumberInfo(spiderId, "", is_member_id, observer)
            }
        })
    }

    /**
     * Parses the response into SelfMediaInfoMode with fastJSonTransform, applies the scheduler
     * transformer, and then hands results and errors to the caller's observer.
     */
    private fun innerGetSpiderNumberInfo(spiderId: String, accessToken: String, is_member_id: Int = 0, observer: Observer<SelfMediaInfoMode>) {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(spiderId, accessToken, is_member_id)
                .compose(TransUtils.fastJSonTransform(SelfMediaInfoMode::class.java))
                .compose(RxUtils.schedulersTransformer<SelfMediaInfoMode>())
                .subscribe(observer)
    }
}
