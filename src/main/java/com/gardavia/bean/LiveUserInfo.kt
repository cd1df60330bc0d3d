/*
 * Immutable data class holding a user's id, name, image and forbidden value.
 */
package com.gardavia.bean

data class LiveUserInfo(
    val userId: Long,
    val userName: String,
    val userImage: String,
    val forbidden: Int
)
