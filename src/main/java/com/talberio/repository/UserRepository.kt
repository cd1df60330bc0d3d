package com.talberio.repository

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
}
