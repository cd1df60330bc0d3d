/*
 * Verification result with an optional description and code plus a success flag.
 */
package com.fenralia.app.newsmodule.utils.bean

data class NewDeviceVerifyReuslt(
    val description: String?,
    val code: String?,
    val success: Boolean
)
