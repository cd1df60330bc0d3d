/*
 * Groups a video's type and poster with its list of formats.
 */
package com.tencent.liteav.demo.superplayer.model.entity

data class VideoSimpleDtos(
    val type: String,
    val formats: List<MovieBeannew>,
    val poster: String)
