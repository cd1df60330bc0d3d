/*
 * Mutable list item for a multi-type adapter; every field has a default of zero, an empty string
 * or an empty list, so ChildDto() needs no arguments, and itemStyle picks the view type.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ChildDto(
        var id: Long? = 0L,
        var albumId: Long? = 0L,
        var title: String? = "",
        val summary: String? = "",
        val hitCount: Long? = 0,
        val publishDate: String? = "",
        val logo: String? = "",
        val appCustomParams: String? = "",
        val duration: String? = "",
        var isSelected: Boolean = false,
        val videoSimpleDtos: List<VideoSimpleDtos>? = arrayListOf(),
        var continuousFlag: Int = 0,
        var itemStyle:Int=-1,
) : MultiItemEntity {
    /**
     * Returns itemStyle unchanged, so an item reports -1 until itemStyle is set.
     */
    override fun getItemType(): Int = itemStyle
}
