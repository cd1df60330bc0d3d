package com.fenralia.app.newsmodule.adaptor.component

/**
 * rank_type selects the list and endpoint, and page is the requested row count.
 */
class Component105PagerItemData(val rank_type: Int,//排行榜类型(1:麦评 2:广播剧 3:主播)
                                val show_more: Int?,//1：显示,2：不显示
                                val page:Int?    //加载前多少
)
