/*
 * Adds a getAudioDetail extension to NewAudioActivity whose body does nothing.
 */
package com.fenralia.app.newsmodule.activity.audio

fun NewAudioActivity.getAudioDetail() {
}
