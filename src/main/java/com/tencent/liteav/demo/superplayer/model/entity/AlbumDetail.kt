/*
 * Holds one album article entry as a data class. It exposes its author as the list item's spider
 * id and follow state, and merges its hit count with a locally cached copy. Equality and hashing
 * are written by hand over the same four identity fields, so entries that differ only in display
 * fields compare equal.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import com.fenralia.app.model.FacadeBean
import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.spider.FollowCacheCollection
import com.tencent.mmkv.MMKV

data class AlbumDetail(
    val addTime: String?,
    val albumId: String,
    val articleCount: Int,
    val articleId: String,
    val audioSimpleDtos: List<AudioSimpleDtos>,
    val author: String,
    val source: String,
    val content: String,
    val appCustomParams: String,
    val authorAvatar: String?,
    val authorId: String,
    val authorNickName: String,
    val backgroundColor: String?,
    val catalogId: String?,
    val colorPickType: String?,
    val duration: String?,
    val forwardFlag: Int,
    val hitCount: Long,
    val imagePath: String?,
    val logo: String,
    val publishDate: String,
    val publishTime: String,
    val siteId: Int,
    val status: Int,
    val summary: String,
    val shareUrl: String,
    val title: String,
    val type: String,
    val url: String
) : ILanmeLor2ListItemInfo{
    override fun getSpiderId(): String {
        return authorId
    }

    /**
     * Follow state is looked up in the shared cache set on each call rather than stored on the
     * entry.
     */
    override fun isFollowed(): Boolean {
        return FollowCacheCollection.cacheIds.contains(authorId)
    }

    /**
     * Reads the FacadeBean stored under the prefix plus articleId in the multi-process MMKV store,
     * and returns hitCount alone when nothing is cached; for example, a cached 120 and a server
     * value of 95 give 120.
     */
    fun getHit_Count() : Long{
        // Prefer the larger of the locally cached and the server-side hit count
        return MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE)
            .decodeParcelable("FACADE_CACHE_MMKV"+articleId, FacadeBean::class.java)?.let {
                facade ->
                maxOf(facade.hitCount.toLong(), hitCount)
            } ?: hitCount
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlbumDetail

        // Only albumId, articleId, catalogId and siteId decide equality, so hashCode must keep
        // using exactly these fields.
        if (albumId != other.albumId) return false
        if (articleId != other.articleId) return false
        if (catalogId != other.catalogId) return false
        if (siteId != other.siteId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = albumId.hashCode()
        result = 31 * result + articleId.hashCode()
        result = 31 * result + (catalogId?.hashCode() ?: 0)
        result = 31 * result + siteId
        return result
    }

}
