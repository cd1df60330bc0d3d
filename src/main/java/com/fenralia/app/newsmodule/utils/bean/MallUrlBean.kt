/*
 * Response with a nullable string payload plus code, description and success flag.
 */
package com.fenralia.app.newsmodule.utils.bean

data class MallUrlBean(
    val data: String?,
    val description: String,
    val code: String,
    val success: Boolean
)
