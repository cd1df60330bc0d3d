/*
 * Sets the selected state of an article's like buttons, and can pass the fetched like record to a
 * StatusListener. What happens depends on the server config flag cancelSupport and on whether the
 * user is logged in. With the flag at 1 and a logged-in user, the status comes from
 * DataInvokeUtil.getArticleSupport, parsed into a SupportReciver, or from SpiderCmsApi.isLike with
 * a JSON body. With the flag not 1, the views are cleared without a request. The ArticleItem
 * overload reuses an already loaded flag, and needRefresh gives callers the same flag-and-login
 * test.
 */
package com.fenralia.app.newsmodule.addnewslike

import android.content.Context
import android.view.View
import com.google.gson.JsonObject
import com.fenralia.app.model.SupportReciver
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LikeRefreshUtils {

    /**
     * With the flag at 1 but no login, nothing happens: the views keep their state and the
     * listener is not called. With the flag not 1, every view is cleared and the listener still
     * gets a receiver whose isSupport is 1.
     */
    @JvmStatic
    @JvmOverloads
    fun getLikeStatus(
        context: Context,
        articleId: Long,
        newsLikePresenter: NewsLikePresenter,
        type: Int,
        listener: StatusListener? = null,
        vararg view: View?
    ) {
        val userInfo = UserInfo.getUserInfo(context)
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).cancelSupport == 1) {
            if (userInfo.isLogin()) {
                DataInvokeUtil.getArticleSupport(
                    articleId.toString() + "",
                    userInfo.userid,
                    type,
                    object : Callback<JSONObject> {
                        // onResponse also calls this on a parse error, so a failed request and a
                        // bad body end the same way: every view deselected and the listener given
                        // null.
                        override fun onFailure(call: Call<JSONObject>, t: Throwable?) {
                            for (v in view) {
                                v?.isSelected = false
                            }
                            if (null != listener) {
                                listener.resultStatus(null)
                            }
                        }

                        override fun onResponse(
                            call: Call<JSONObject>,
                            response: Response<JSONObject>
                        ) {
                            // readFromJson runs before the listener call, so on a JSONException
                            // the listener is called only once, with null, through onFailure.
                            try {
                                val json = response.body()
                                val reciver = SupportReciver()
                                reciver.readFromJson(json)
                                if (null != listener) {
                                    listener.resultStatus(reciver)
                                }
                                for (v in view) {
                                    // Only an isSupport of exactly 1 selects a view; 0 or any
                                    // other value deselects it.
                                    v?.isSelected=reciver.isSupport == 1
                                }
                            }catch (e:JSONException){
                                e.printStackTrace()
                                onFailure(call,null)
                            }

                        }
                    })
            }
        } else {
            for (v in view) {
                v?.isSelected = false
            }
            val reciver = SupportReciver()
            reciver.isSupport = 1
            if (null != listener) {
                listener.resultStatus(reciver)
            }
        }
    }


    /**
     * Logged-out users send no request. The call resolves to the single-view overload below
     * because publishDate is a String, so the result reaches only the view and no listener.
     */
    @JvmStatic
    @JvmOverloads
    fun getLikeStatus2(
        context: Context,
        articleId: Long,
        newsLikePresenter: NewsLikePresenter,
        type: Int,
        view: View,
        publishDate: String = ""
    ) {
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin) {
            getLikeStatus(context, articleId, newsLikePresenter, type, null, view, publishDate)
        }
    }

    /**
     * Reads isSupport from articleItem instead of asking the server; with the flag at 1 and no
     * login, the views are left as they are.
     */
    @JvmStatic
    fun getLikeStatus(
        context: Context,
        articleItem: ArticleItem,
        newsLikePresenter: NewsLikePresenter,
        vararg view: View?
    ) {
        val userInfo = UserInfo.getUserInfo(context)
        val info = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        if (info.cancelSupport == 1) {
            if (userInfo.isLogin) {
                for (v in view) {
                    v?.isSelected = articleItem.isSupport;
                }
            }
        } else {
            for (v in view) {
                v?.isSelected = false
            }
        }
    }

    /**
     * True only in the case where the first getLikeStatus sends a request.
     */
    fun needRefresh(context: Context):Boolean{
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).cancelSupport == 1
                && UserInfo.isLogin(context)

    }


    /**
     * This overload sends the request without checking cancelSupport or login, and it calls the
     * listener only from onFailure, never with a result.
     */
    fun getLikeStatus(
        context: Context,
        articleId: Long,
        newsLikePresenter: NewsLikePresenter,
        type: Int,
        listener: StatusListener? = null,
        view: View,
        publishDate: String
    ) {
        val userInfo = UserInfo.getUserInfo(context)
        var jsonObject = JSONObject()
        // A failed put is only logged; the body is still sent with the keys added before it.
        try {
            jsonObject.put("relationId", articleId)
            jsonObject.put("type", type)
            jsonObject.put("userId", userInfo.userid)
            jsonObject.put("publishTimestamp", publishDate)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var body = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jsonObject.toString()
        )
        val call: retrofit2.Call<BaseDataBean<JsonObject>> =
            SpiderCmsApi.getSpiderCmsApi(context).isLike(body)
        call.enqueue(object : Callback<BaseDataBean<JsonObject>> {
            override fun onResponse(
                call: retrofit2.Call<BaseDataBean<JsonObject>>,
                response: Response<BaseDataBean<JsonObject>>?
            ) {
                // The view changes only when the body's data has an isLike key; a null body, null
                // data or a missing key leaves it unchanged.
                try {
                    val result = response?.body()
                    if (result != null) {
                        val result = result.data
                        if (result != null && result!!.has("isLike")) {
                            // A value Gson cannot read as a boolean throws here and is caught
                            // below, which deselects the view through onFailure.
                            val isSupport = result!!.get("isLike").asBoolean
                            view.isSelected = isSupport
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFailure(call, null)
                }
            }

            override fun onFailure(call: retrofit2.Call<BaseDataBean<JsonObject>>, t: Throwable?) {
                for (v in Array(1) { view }) {
                    v.isSelected = false
                }
                if (null != listener) {
                    listener.resultStatus(null)
                }

            }

        })
    }
}
