package com.utils

import android.text.TextUtils
import com.fenralia.app.model.news.ArticleItem

/**
 * Data of music/audio items as the audio cards show them.
 */
object MusicDataUtils {
    /**
     * The item's cover: its logo, else its author's (spider user's) picture; null without an item.
     */
    @JvmStatic
    fun getCoverUrl(item: ArticleItem?): String? {
        if (item == null) return null
        return if (!TextUtils.isEmpty(item.logo)) item.logo else item.spider_user?.userImage
    }
}
