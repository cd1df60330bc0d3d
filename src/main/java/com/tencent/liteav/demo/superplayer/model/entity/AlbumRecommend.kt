/*
 * Immutable record pairing an AlbumDto with relation ids; only albumDto and relaArticleId are
 * non-null.
 */
package com.tencent.liteav.demo.superplayer.model.entity

data class AlbumRecommend(
        val albumDto: AlbumDto,
        val id: String?,
        val relaArticleId: Long,
        val relaId: String?,
        val seriesId: String?,
        val sortNum: Long?
)
