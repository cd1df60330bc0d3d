/*
 * Holds one timeline entry and grouping fields set after construction. getItemType reports
 * itemTypes, not type, so entries read as 0 until itemTypes is set.
 */
package com.fenralia.app.newsmodule.fragment.ws

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TimeLineItem(
    val id: Long,
    val title: String?,
    val publishdate: String?,
    val publishdate_format: String?,
    val type: Int,
    val logo: String?,
    val prop4: String?,
    val video: String?
) : MultiItemEntity {
    /**
     * Body fields sit outside equals, hashCode and copy.
     */
    var itemTypes: Int = 0

    //是否是分组的第一个
    var isGroupFirst: Boolean = false
    var timeTitleTx: String? = null
    var timeInnerTx: String? = null
    var author: String? = null

    //这是一个分组的时间
    var group_date_time: Long = 0

    //分组时间格式，
    var group_date_time_fromat: String? = null

    override fun getItemType(): Int {
        return itemTypes
    }
}
