/*
 * Holds one program's details with its nested movie list; every field is read-only except
 * isSelected, which callers can change in place.
 */
package com.tencent.liteav.demo.superplayer.model.entity

/**
 * hitCount defaults to 0 but is nullable, so callers must still handle an explicit null.
 */
data class ProgramSimpleBean(
    val actorDisplay: String?,
    val description: String?,
    val duration: Long,
    val id: Long,
    val keyWords: String?,
    val language: String?,
    val logo: String?,
    val logoFlag: String?,
    val movieList: List<MovieBean>?,
    val name: String?,
    val orderNumber: Int,
    val relaid: Int,
    val releaseYear: String?,
    val siteId: Int,
    val writerDisplay: String?,
    val hitCount: Int? = 0,
    var isSelected: Boolean = false
)
