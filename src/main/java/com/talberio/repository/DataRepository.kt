package com.talberio.repository

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.Error
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type

/**
 * Requests to the writing module's server. Each call blocks, so callers run it inside load { }.
 * A failed request answers state false with an Error instead of throwing.
 */
object DataRepository {
    private val client = OkHttpClient()
    private val gson = Gson()

    /** The type of T, to hand to a request whose answer's data is a T. */
    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /** GET url with params; the answer's data is a Meta whose meta is of the given type. */
    fun <T> get(url: String, type: Type, params: Map<String, String>): ResponseMessage<Meta<T>> {
        val httpUrl = HttpUrl.parse(url) ?: return failed("地址无效: $url")
        val builder = httpUrl.newBuilder()
        params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return request(
            Request.Builder().url(builder.build()).build(),
            TypeToken.getParameterized(Meta::class.java, type).type
        )
    }

    /** POST params as a form to url; the answer's data is of dataType. */
    fun <T> post(url: String, dataType: Type, params: Map<String, String?>): ResponseMessage<T> {
        HttpUrl.parse(url) ?: return failed("地址无效: $url")
        val form = FormBody.Builder()
        params.forEach { (k, v) -> if (v != null) form.add(k, v) }
        return request(Request.Builder().url(url).post(form.build()).build(), dataType)
    }

    private fun <T> request(request: Request, dataType: Type): ResponseMessage<T> = try {
        client.newCall(request).execute().use { response ->
            val body = response.body()?.string()
            val message: ResponseMessage<T>? = if (body.isNullOrEmpty()) null else gson.fromJson(
                body, TypeToken.getParameterized(ResponseMessage::class.java, dataType).type
            )
            message ?: ResponseMessage(false, error = Error("-1", response.code(), response.message()))
        }
    } catch (e: IOException) {
        failed("网络异常")
    } catch (e: JsonParseException) {
        failed("数据异常")
    }

    private fun <T> failed(description: String) =
        ResponseMessage<T>(false, error = Error("-1", 0, description))
}
