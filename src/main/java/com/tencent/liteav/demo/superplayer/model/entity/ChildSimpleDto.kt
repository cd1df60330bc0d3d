/*
 * Holds one child entry's metadata, with every nullable field defaulting to an empty string or
 * zero. It implements MultiItemEntity, so a multi-type adapter picks the row layout from the
 * integer itemStyle rather than from the itemType string.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * As a data class, equals, hashCode and copy cover every constructor field, including the mutable
 * id, name, programList and itemStyle, so changing them alters equality. Each instance gets its
 * own empty programList by default.
 */
data class ChildSimpleDto(val actorDisplay: String? = "",


                          val aliasName: String? = "",
                          val compere: String? = "",
                          var continuousFlag: Int? = 0,
                          val description: String? = "",
                          val englishName: String? = "",
                          val erectLogo: String? = "",
                          val fufeiFlag: Int? = 0,
                          val guests: String? = "",
                          var id: Int? = 0,
                          val introduction: String? = "",
                          // Renamed getter avoids clashing with MultiItemEntity.getItemType()
                          @get:JvmName("getItemType_2")
                          val itemType: String? = "",
                          val keyWords: String? = "",
                          val kind: String? = "",
                          val language: String? = "",
                          val logo: String? = "",
                          val logoFlag: String? = "",
                          var name: String? = "",
                          val orderFlag: Long? = 0,
                          val originalCountry: String? = "",
                          val playCount: Int? = 0,
                          val programLength: Int? = 0,

                          var programList: List<ProgramSimpleBean>? = ArrayList(),
                          val releaseYear: String? = "",
                          val reprintFlag: Int? = 0,
                          val score: Int? = 0,
                          val shootTime: String? = "",
                          val siteId: Int? = 0,
                          val smallName: String? = "",
                          val subTitle: String? = "",
                          val type: String? = "",
                          val updatedMax: Int? = 0,
                          val volumnCount: Int? = 0,
                          val writerDisplay: String? = "",
                          var itemStyle: Int = -1) : MultiItemEntity {
    // Returns itemStyle, which is -1 unless a caller sets it. For example, setting itemStyle = 2
    // makes the adapter treat this entry as view type 2.
    override fun getItemType() = itemStyle

}
