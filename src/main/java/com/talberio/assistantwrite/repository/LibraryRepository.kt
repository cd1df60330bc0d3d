package com.talberio.assistantwrite.repository

import com.google.gson.reflect.TypeToken
import com.talberio.assistantwrite.bean.Audio
import com.talberio.repository.DataRepository
import com.talberio.repository.PagingMeta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.util.ApiUrl

/** The material library's audios on the server. */
object LibraryRepository {
    private const val PER_PAGE = 20

    /** One page (from 1) of the audios at url. */
    fun getAudioList(url: String, accessToken: String, page: Int): ResponseMessage<PagingMeta<Audio>> =
        DataRepository.post(
            url, object : TypeToken<PagingMeta<Audio>>() {}.type,
            mapOf("user" to accessToken, "page" to page.toString(), "perPage" to PER_PAGE.toString())
        )

    fun deleteAudio(accessToken: String, audio: Audio): ResponseMessage<Any> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.AUDIO_DELETE, Any::class.java,
            mapOf("user" to accessToken, "id" to audio.id)
        )

    /** Renames the audio; the answer holds it as the server keeps it. */
    fun updateAudio(accessToken: String, audio: Audio, title: String): ResponseMessage<Audio> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.AUDIO_UPDATE, Audio::class.java,
            mapOf("user" to accessToken, "id" to audio.id, "title" to title)
        )
}
