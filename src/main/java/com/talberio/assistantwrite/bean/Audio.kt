package com.talberio.assistantwrite.bean

import com.talberio.repository.model.JsonParcelable

/** An audio of the material library: its content id, title, length in seconds and address. */
class Audio : JsonParcelable() {
    var id: String? = null
    var contentSourceId: String? = null
    var title: String? = null
    var durationTime: String? = null
    var viewAudioUrl: String? = null

    companion object {
        @JvmField
        val CREATOR = Creator(Audio::class.java)
    }
}
