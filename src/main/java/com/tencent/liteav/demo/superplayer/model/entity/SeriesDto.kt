/*
 * Holds one series record as an immutable value: text fields are nullable, the flag, count and id
 * fields are non-null numbers that every caller must supply, and three optional nested lists carry
 * child entries, recommendations and programs.
 */
package com.tencent.liteav.demo.superplayer.model.entity

/**
 * Being a data class, equality, hashCode and copy cover every constructor property, including the
 * nested lists. The ArrayList properties are read-only references, but their contents can still be
 * changed in place.
 */
data class SeriesDto(
    val actorDisplay: String?,
    val aliasName: String?,
    val childSimpleDtos: List<ChildSimpleDto>?,
    val compere: String?,
    val continuousFlag: Int,
    val description: String?,
    val englishName: String?,
    val erectLogo: String?,
    val fufeiFlag: Int,
    val guests: String?,
    val id: Int,
    val introduction: String?,
    val itemType: String?,
    val keyWords: String?,
    val kind: String?,
    val language: String?,
    val logo: String?,
    val logoFlag: String?,
    val name: String?,
    val orderFlag: Long,
    val originalCountry: String?,
    val hitCount: Int,
    val programLength: Int,
    val releaseYear: String?,
    val reprintFlag: Int,
    val score: Int,
    val seriesRecommendDtos: ArrayList<SeriesRecommendDto>?,
    val shootTime: String?,
    val siteId: Int,
    val smallName: String?,
    val subTitle: String?,
    val type: String?,
    val updatedMax: Int,
    val volumnCount: Int,
    val writerDisplay: String?,
    val programList: ArrayList<Program>?
)
