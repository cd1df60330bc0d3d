/*
 * Plain data class carrying an album's fields with only the generated data class members; most
 * fields are nullable, so callers must handle missing values.
 */
package com.tencent.liteav.demo.superplayer.model.entity

data class AlbumDto(
    val articleCount: Int?,
    val backgroundColor: String?,
    val channelPushList: List<ChannelPushList>,
    val colorPickType: String?,
    val createTime: String?,
    val createUser: String?,
    val forwardFlag: Int,
    val hitCount: Int,
    val id: String?,
    val imagePath: String?,
    val introduction: String?,
    val logo: String?,
    val name: String?,
    val parentId: String?,
    val status: Int,
    val type: Int
)
