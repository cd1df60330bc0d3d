/*
 * Immutable holder of a status code, a message, a success flag and a nullable list of
 * VideoBitRateConvertData.
 */
package com.torvarex.answer.appfactory

import java.util.ArrayList

data class VideoBitRateConvertResponse(
        val state: Int,
        val message: String?,
        val success: Boolean,
        val data: ArrayList<VideoBitRateConvertData>?
)
