/*
 * Response envelope with a nullable login redirect payload and status fields.
 */
package com.fenralia.app.newsmodule.utils.bean

data class BaseLoginRedirectUrlBean(
    val data: LoginRedirectUrlBean?,
    val description: String,
    val state: Int,
    val success: Boolean
)
