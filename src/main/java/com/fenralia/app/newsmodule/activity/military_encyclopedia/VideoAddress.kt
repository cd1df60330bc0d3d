/*
 * Pairs a title with a url, and RelativeVideoList keeps three lists of these pairs.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class VideoAddress(
val title: String,
val url: String)
