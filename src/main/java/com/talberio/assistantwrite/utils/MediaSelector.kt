package com.talberio.assistantwrite.utils

import android.app.Activity
import android.content.Intent
import com.talberio.assistantwrite.fragment.SinglePickerActivity
import com.zalsatia.photo.manager.bean.Media

/**
 * Opens the media picker (SinglePickerActivity) and reads what it handed back: the picked medias
 * under "media" (result 12110 local files, 12111 items of the material library).
 */
object MediaSelector {
    const val EXTRA_RESULT = "media"

    @JvmStatic
    fun obtainResult(data: Intent?): List<Media> = data?.getParcelableArrayListExtra<Media>(EXTRA_RESULT) ?: emptyList()

    /** The picker for a kind of media (Media.IMAGE or VIDEO), at most max of them, answering to requestCode. */
    class Builder(private val activity: Activity) {
        private var mediaType = Media.IMAGE
        private var max = 1
        private var requestCode = 0

        fun mediaType(mediaType: Int) = apply { this.mediaType = mediaType }

        fun max(max: Int) = apply { this.max = max }

        fun forResult(requestCode: Int) = apply { this.requestCode = requestCode }

        fun build() {
            val intent = Intent(activity, SinglePickerActivity::class.java)
                .putExtra("netMaterial", true)
                .putExtra("media_type", mediaType)
                .putExtra("max", max)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
