/*
 * Holds one medal's display data for a multi-type list adapter, which calls getItemType to decide
 * how each entry is laid out.
 */
package com.fenralia.app.appfactory.fragment.home

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MedalBean(
    var isRankLevel: Boolean = false,
    var awardDate: String? = "",//授予(领取)勋章时间
    var medalDetail: String? = "",//勋章描述详情
    var medalIcon: String? = "",//勋章图标
    var medalId: Long? = 0,//	勋章ID
    var medalName: String? = "",//	勋章名称
    var medalRarity: String? = "",//勋章稀有度
    var medalType: String? = "",//	勋章类型
    var medalVideo: String? = "",//	勋章视频
    var memberAwarded: String? = "",//授予或领取了此勋章的会员数量
    var memberId: String? = "0",
    var medalIconBack: Int? = 0,
    var itemStyle: Int = -0x65,
    var medalRarityName: String? = "",//勋章稀有度名称
    var wearDate: String? = "",//佩戴勋章时间
    var wearing: String? = "",

) :
    MultiItemEntity {
    /**
     * Returns itemStyle as it stands, so a bean reports -101 (the -0x65 default) unless itemStyle
     * is set before the list is bound.
     */
    override fun getItemType(): Int {
        return itemStyle
    }
}
