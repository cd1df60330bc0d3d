package com.talberio.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl
import com.utils.RSAUtils

/** Account requests that need no signed-in user. */
object AppRepository {

    /**
     * Asks the server to send an SMS verification code to mobile (RSA-encrypted with the app's
     * rsa_public_key); type tells what the code is for (1 sign-up, 2 forgotten password, ...).
     */
    fun verifyCode(context: Context, mobile: String, type: String): ResponseMessage<Meta<Any>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.MOBILE_VERIFY,
            object : TypeToken<Any>() {}.type,
            mapOf("mobile" to encrypt(context, mobile), "type" to type)
        )

    internal fun encrypt(context: Context, value: String): String =
        RSAUtils.encrypt(value, context.getString(context.resources.getIdentifier("rsa_public_key", "string", context.packageName)))
}
