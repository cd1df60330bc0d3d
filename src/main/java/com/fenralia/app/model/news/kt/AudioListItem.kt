package com.fenralia.app.model.news.kt

import java.io.Serializable

/**
 * An audio entry of an article's list (a programme of an audio component).
 */
class AudioListItem : Serializable {
    var id: String? = null
    var title: String? = null
    var logo: String? = null
}
