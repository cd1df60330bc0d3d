package com.talberio.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.Meta
import com.talberio.repository.model.PushChannel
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
}
