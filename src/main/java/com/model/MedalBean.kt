/*
 * Holds one medal record; as a MultiItemEntity it lets a multi-type list adapter choose each row's
 * view type from itemStyle.
 */
package com.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MedalBean(
    var awardDate: String? = "",
    var medalDetail: String? = "",
    var medalIcon: String? = "",
    var medalId: Long? = 0,
    var medalName: String? = "",
    var medalRarity: String? = "",
    var medalType: String? = "",
    var medalVideo: String? = "",
    var memberAwarded: String? = "",
    var memberId: String? = "0",

    var medalIconBack: Int? = 0,
    var itemStyle: Int = -101,

    var medalRarityName: String? = "",

    // 我的勋章数据
    var wearDate: String? = "",
    var wearing: String? = "",
) : MultiItemEntity {
    /**
     * Returns itemStyle unchanged, so a row keeps view type -101 unless a caller assigns another
     * style.
     */
    override fun getItemType(): Int {
        return itemStyle
    }
}
