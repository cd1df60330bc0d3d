package com.tencent.liteav.demo.superplayer.model.entity

import com.fenralia.app.spider.FollowCacheCollection

/**
 * Detail of a series album: its episodes grouped in childAlbumList and the recommended albums.
 */
data class DramaDetailBeanNew(
    val albumId: Long?,
    val title: String?,
    val summary: String?,
    val logo: String?,
    val publishDate: String?,
    val hitCount: Long?,
    val authorId: String?,
    val authorAvatar: String?,
    val authorNickName: String?,
    val continuousFlag: Int,
    val childAlbumList: List<SeriesDtoNew>?,
    val recommendAlbumList: List<RecommentAlbumList>?
) {
    /**
     * Follow state comes from the shared follow cache, keyed by the author id.
     */
    val isFollowed: Boolean
        get() = FollowCacheCollection.cacheIds.contains(authorId.toString())
}
