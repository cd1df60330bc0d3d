/*
 * Wraps optional medal data with a code, description and success flag.
 */
package com.fenralia.app.appfactory.fragment.home

data class BaseMemberBean(
    val code: String,
    val data: UserMemberMedalBean? = null,
    val description: String,
    val success: Boolean
)
