/*
 * Describes an album entry with its child videos, shown in a multi-type list adapter.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SeriesDtoNew(
    var albumId: Long  = 0,
    var title: String  = "",
    val videoCount: Int  = 0,
    var continuousFlag: Int  = 0,
    var isSelected: Boolean  = false,


    val videoArticleList: List<ChildDto>? = arrayListOf(),

    var itemStyle:Int = -1,

):MultiItemEntity {
    /**
     * The view type is itemStyle as is, which stays -1 until set.
     */
    override fun getItemType(): Int = itemStyle
}
