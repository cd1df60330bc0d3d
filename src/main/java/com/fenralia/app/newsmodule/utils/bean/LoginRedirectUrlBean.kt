/*
 * Payload holding a redirect string plus profile values like credits and sex.
 */
package com.fenralia.app.newsmodule.utils.bean

data class LoginRedirectUrlBean(
    val credits: Double,
    val discount: Double,
    val icon: String,
    val name: String,
    val redirect: String,
    val sex: Int
)
