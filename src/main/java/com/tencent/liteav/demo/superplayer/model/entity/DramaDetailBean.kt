/*
 * Holds one drama's detail fields and acts as a list item keyed by its author. Both the spider id
 * and the followed state come from authorId, and the followed state is checked against the shared
 * FollowCacheCollection.cacheIds.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.spider.FollowCacheCollection

data class DramaDetailBean(
    val appCustomParams: String?,
    val articleResourceId: Int,
    val author: String?,

    val authorAvatar: String?,
    val authorId: Long,
    val authorNickName: String?,
    val badViewCount: Int,
    val catalogId: Int,
    val commentCount: Int,
    val commentFlag: String?,
    val favorCount: Int,
    val goodViewCount: Int,
    val hitCount: Long,
    val id: Int,
    val logo: String?,
    val payType: String?,
    val prop3: String?,
    val publishFlag: String?,
    val referSourceId: Int,
    val referTarget: String?,
    val referType: Int,
    val seriesDto: SeriesDto?,
    val shareCount: Int,
    val siteId: Int,
    val title: String?,
    val type: String?,
    val url: String?,
    val shareUrl: String?,
    val uvCount: Int,
    val publishTime: String?,
    val virtualHitCount: Int,
    /**
     * 节目封面
     */
    val backgroundImage: String?
):ILanmeLor2ListItemInfo{
    /**
     * Turns the Long authorId into its decimal string, so 1024 becomes "1024".
     */
    override fun getSpiderId(): String {
        return authorId.toString()
    }

    override fun isFollowed(): Boolean {
        // Reads the shared cache on every call, so the result follows later changes to cacheIds.
        // Entries must use the same string form that getSpiderId returns.
        return FollowCacheCollection.cacheIds.contains(authorId.toString())
    }
}
