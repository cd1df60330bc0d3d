package com.talberio.user

import com.talberio.common.tools.UserManager
import com.talberio.repository.UserRepository
import com.talberio.repository.model.ResponseMessage

/** Sets the account's intro (shown as its description) to intro. Blocks: run inside load { }. */
internal fun updateUser(user: UserManager.User, intro: String?): ResponseMessage<Any> =
    UserRepository.updateUser(user.accessToken, mapOf("description" to intro.orEmpty()))

/** Sets the account's description (its attribute depiction) to desc. Blocks: run inside load { }. */
internal fun updateUserDesc(user: UserManager.User, desc: String?): ResponseMessage<Any> =
    UserRepository.updateUser(user.accessToken, mapOf("attribute_depiction" to desc.orEmpty()))
