package com.talberio.assistantwrite.utils

import android.content.Context
import com.talberio.common.tools.UserManager
import com.talberio.repository.util.ApiUrl
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Callback-style requests of the writing module; the hosts are set when the module is opened.
 */
object HttpUtil {
    var vmsHost: String? = null
    var spiderHost: String? = null
    private val client = OkHttpClient()

    /** The columns the user may publish in; the callback gets the raw answer. */
    @JvmStatic
    fun getArticleCatalog(context: Context, callback: Callback) {
        val url = HttpUrl.parse(ApiUrl.SERVER + ApiUrl.ARTICLE_CATALOG)!!.newBuilder()
            .addQueryParameter("user", UserManager(context).user.accessToken)
            .build()
        client.newCall(Request.Builder().url(url).build()).enqueue(callback)
    }

    /** Whether the user may publish (PublishPowerResponse); the callback gets the raw answer. */
    @JvmStatic
    fun getAddArticlePower(context: Context, callback: Callback) {
        val url = HttpUrl.parse(ApiUrl.SERVER + ApiUrl.PUBLISH_POWER)!!.newBuilder()
            .addQueryParameter("user", UserManager(context).user.accessToken)
            .build()
        client.newCall(Request.Builder().url(url).build()).enqueue(callback)
    }
}
