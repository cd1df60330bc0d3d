package com.talberio.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.Meta
import com.talberio.repository.model.PushChannel
import com.talberio.repository.model.Statistical
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl

/** The signed-in user's settings on the server. */
object UserRepository {

    fun getPushChannel(accessToken: String): ResponseMessage<Meta<List<PushChannel>>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.PUSH_CHANNEL,
            object : TypeToken<List<PushChannel>>() {}.type,
            mapOf("user" to accessToken)
        )

    /**
     * Sets a new password for mobile, proved by the SMS code sent for a forgotten password.
     * Mobile, password and code travel RSA-encrypted.
     */
    fun restPassword(context: Context, mobile: String, password: String, verifyCode: String): ResponseMessage<Any> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.RESET_PASSWORD,
            object : TypeToken<Any>() {}.type,
            mapOf(
                "mobile" to AppRepository.encrypt(context, mobile),
                "password" to AppRepository.encrypt(context, password),
                "verify" to AppRepository.encrypt(context, verifyCode)
            )
        )

    /** The service agreement of the writing module: data {"content": html}. */
    fun fetchServiceAgreement(): ResponseMessage<Map<String, Any?>> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.SERVICE_AGREEMENT,
            object : TypeToken<Map<String, Any?>>() {}.type,
            emptyMap()
        )

    fun getUserInfo(accessToken: String): ResponseMessage<UserInfo> =
        DataRepository.post(ApiUrl.SERVER + ApiUrl.USER_INFO, UserInfo::class.java, mapOf("user" to accessToken))

    /** Changes the profile fields given (description, attribute_depiction). */
    fun updateUser(accessToken: String, fields: Map<String, String?>): ResponseMessage<Any> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.USER_UPDATE,
            object : TypeToken<Any>() {}.type,
            fields + ("user" to accessToken)
        )

    /** The author's signing details, as label to value. */
    fun getSignInfo(accessToken: String): ResponseMessage<Meta<List<Map<String, String>>>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.USER_SIGN_INFO,
            object : TypeToken<List<Map<String, String>>>() {}.type,
            mapOf("user" to accessToken)
        )

    /**
     * The reading statistics from startTime to endTime ("yyyy-MM-dd HH") in buckets of type ("1_h"
     * hourly, "1_d" daily), of one article, or of all the user's articles when articleId is empty.
     */
    fun getStatistical(
        accessToken: String, userId: String, startTime: String, endTime: String, type: String, articleId: String
    ): ResponseMessage<Statistical> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.STATISTICAL,
            Statistical::class.java,
            mapOf(
                "user" to accessToken, "user_id" to userId, "start_time" to startTime,
                "end_time" to endTime, "type" to type, "article_id" to articleId
            )
        )
}
