package com.talberio.repository.model.manuscript

import com.talberio.repository.model.JsonParcelable
import com.talberio.repository.model.PushChannel
import com.talberio.repository.model.meta.CatalogMeta

/**
 * An article being written: saved to the server as a draft or published. type 1 article (HTML
 * content), 4 link, 5 video; logo_type the cover style.
 */
class Manuscript : JsonParcelable() {
    var id: String? = null
    var type: Int = 1
    var title: String? = null
    /** The title as typed, not yet taken into title. */
    var interimTitle: String? = null
    var content: String = ""
    var summary: String? = null
    var keyWord: String? = null
    var source: String? = null
    var url: String? = null
    var logo: String? = null
    var logo_type: Int = 0
    var logo_images: String? = null
    var images: MutableList<Image>? = null
    var publish_date: String? = null
    var archive_date: String? = null
    var isAllowComment: Boolean = true
    var first_pub: Int = 0
    var copy_right_flag: Int = 0
    var video_id: String? = null
    var video_ids: String? = null
    var video_type: String? = null
    var audioId: String? = null
    /** JSON array of the audios, each with title and duration. */
    var audios: String? = null
    var scene: Address? = null
    var classIds: MutableList<String>? = null
    var articleClassifys: MutableList<String>? = null
    var articleCatalogs: MutableList<CatalogMeta>? = null
    var pushChannels: MutableList<PushChannel>? = null

    /** An image of the content. */
    class Image(var image: String? = null)

    companion object {
        @JvmField
        val CREATOR = Creator(Manuscript::class.java)
    }
}
