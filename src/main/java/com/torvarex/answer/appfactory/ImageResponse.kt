/*
 * Immutable holder of a status code, a message, a success flag and nullable ImageData.
 */
package com.torvarex.answer.appfactory

data class ImageResponse(
        val state: Int,
        val message: String?,
        val success: Boolean,
        val data: ImageData?
)
