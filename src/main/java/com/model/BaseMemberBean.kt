/*
 * Response envelope whose data field holds a UserMemberMedalBean and defaults to null.
 */
package com.model

data class BaseMemberBean(
    val code: String,
    val data: UserMemberMedalBean? = null,
    val description: String,
    val success: Boolean
)
