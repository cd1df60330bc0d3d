/*
 * Carries one recommended album's display data: eleven required, non-null values with no defaults,
 * so each must be supplied at construction.
 */
package com.tencent.liteav.demo.superplayer.model.entity

/**
 * As a data class, equals, hashCode and copy cover all eleven constructor fields.
 */
data class RecommentAlbumList (
    /**
     * 栏目id
     */
    val articleId: Long,
    /**
     * 节目 id
     */
    val albumId: Long,
    /**
     * 节目名称
     */
    val albumTitle: String,
    /**
     * 简介
     */
    val summary: String,
    /**
     * 宣传图
     */
    val logo: String,
    /**
     * 宣传图
     */
    val imagePath: String,
    /**
     * 播放次数
     */
    val hitCount: Long,
    /**
     * 播出日期
     */
    val addTime: String,
    /**
     * 视频数量
     */
    val videoCount: Int,
    val logoFlag: Flag, // 标签
    val publishDate: String,

    )
