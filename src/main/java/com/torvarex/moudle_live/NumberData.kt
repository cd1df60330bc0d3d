package com.torvarex.moudle_live

import java.io.Serializable

/**
 * An account ("号") a live can be created under: userName is listed and searched, the others go
 * into the live's author fields.
 */
data class NumberData(
    val userId: String?,
    val userName: String,
    val userAccount: String?,
    val userNickName: String?,
    val userImage: String?
) : Serializable

/** The "data" of the account search: its accounts in meta. */
data class NumberMeta(val meta: List<NumberData>?)
