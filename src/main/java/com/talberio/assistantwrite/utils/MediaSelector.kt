package com.talberio.assistantwrite.utils

import android.content.Intent
import com.zalsatia.photo.manager.bean.Media

/** Reads what the media picker handed back: the picked medias under "medias". */
object MediaSelector {
    const val EXTRA_RESULT = "medias"

    @JvmStatic
    fun obtainResult(data: Intent?): List<Media>? = data?.getParcelableArrayListExtra(EXTRA_RESULT)
}
