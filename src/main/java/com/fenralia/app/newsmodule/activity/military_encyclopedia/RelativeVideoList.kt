/*
 * Holds a video's poster, title and duration text, plus three separate lists of VideoAddress title
 * and url pairs.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class RelativeVideoList(
val poster: String,
val title: String,
val duration: String,
val mp4Address: List<VideoAddress>,
val tsAddress: List<VideoAddress>,
val vodAddress: List<VideoAddress>)
