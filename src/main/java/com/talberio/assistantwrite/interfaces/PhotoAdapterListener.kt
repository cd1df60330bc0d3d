package com.talberio.assistantwrite.interfaces

import com.talberio.common.util.crms.bean.LocalImageMediaBean

/** What the photo group list asks of its screen. */
interface PhotoAdapterListener {
    /** Upload this picture again: its last upload failed. */
    fun onReUpload(bean: LocalImageMediaBean)

    /** Pick a picture to stand in this one's place. */
    fun onUploadMedia(bean: LocalImageMediaBean)

    /** A picture was removed from the list. */
    fun onDelete()
}
