/*
 * Read-only view of one audio track's identity, playback url and descriptive text fields.
 */
package com.torvarex.audioserver

/**
* @description
 * 音频信息的接口
*/
interface IAudio {
    fun getAudioId(): String

    fun getAudioTitle(): String

    fun getAudioUrl(): String

    fun getAudioSinger(): String

    fun getAudioAlbum(): String

    fun getAudioOtherExt(): String
}
