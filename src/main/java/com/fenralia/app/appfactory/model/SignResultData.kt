/*
 * Holds four sign result values; every field has a default, so no-argument construction works.
 */
package com.fenralia.app.appfactory.model

data class SignResultData(
    val signStatus: Int = 0,
    val day: Int = 0,
    val integral: String = "",
    val toIntegral: String = ""
)
