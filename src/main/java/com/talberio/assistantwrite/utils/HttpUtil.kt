/*
 * Sends GET requests to the writing module's server and hands each answer, unparsed, to the
 * caller's OkHttp Callback, which runs on OkHttp's threads rather than the main thread. Each
 * address starts from ApiUrl.SERVER and carries the user's access token as the "user" parameter.
 * The material library calls all go through material, which also leaves out any parameter whose
 * value is null.
 */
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
    /**
     * Read by FileUploadService to build its upload address; an empty string stands in for it
     * while it is null.
     */
    var vmsHost: String? = null
    var spiderHost: String? = null
    /**
     * One client for every call, so they all share its connection pool and threads.
     */
    private val client = OkHttpClient()

    /** The columns the user may publish in; the callback gets the raw answer. */
    @JvmStatic
    fun getArticleCatalog(context: Context, callback: Callback) {
        // HttpUrl.parse returns null for an address it cannot read, so the !! throws in the
        // caller's thread instead of reaching the callback.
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

    /**
     * page and perPage are sent as decimal text; a null keyword leaves that parameter out.
     */
    @JvmStatic
    fun getMaterialImageList(context: Context?, page: Int, perPage: Int, keyword: String?, callback: Callback) =
        material(context, "image/list", mapOf("page" to "$page", "perPage" to "$perPage", "keyword" to keyword), callback)

    @JvmStatic
    fun getMaterialVideoList(context: Context?, page: Int, perPage: Int, keyword: String?, callback: Callback) =
        material(context, "video/list", mapOf("page" to "$page", "perPage" to "$perPage", "keyword" to keyword), callback)

    /**
     * A null id is left out, so only the user parameter is sent.
     */
    @JvmStatic
    fun imageDelete(context: Context?, id: String?, callback: Callback) =
        material(context, "image/delete", mapOf("id" to id), callback)

    @JvmStatic
    fun videoDelete(context: Context?, id: String?, callback: Callback) =
        material(context, "video/delete", mapOf("id" to id), callback)

    /**
     * Title and tags are non-null, so they are always sent, even when empty; only id may be
     * dropped.
     */
    @JvmStatic
    fun imageUpdate(context: Context?, id: String?, tags: String, title: String, callback: Callback) =
        material(context, "image/update", mapOf("id" to id, "tags" to tags, "title" to title), callback)

    @JvmStatic
    fun videoUpdate(context: Context?, id: String?, tags: String, title: String, description: String, callback: Callback) =
        material(context, "video/update", mapOf("id" to id, "tags" to tags, "title" to title, "description" to description), callback)

    /** A material library request (the user's token added); the callback gets the raw answer. */
    private fun material(context: Context?, path: String, params: Map<String, String?>, callback: Callback) {
        val url = HttpUrl.parse(ApiUrl.SERVER + ApiUrl.MATERIAL + path)!!.newBuilder()
        // With no context, no token is sent, whereas the two calls above always need a context.
        context?.let { url.addQueryParameter("user", UserManager(it).user.accessToken) }
        // For example, imageDelete with a null id sends only "user".
        params.forEach { (k, v) -> if (v != null) url.addQueryParameter(k, v) }
        client.newCall(Request.Builder().url(url.build()).build()).enqueue(callback)
    }
}
