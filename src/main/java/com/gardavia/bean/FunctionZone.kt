package com.gardavia.bean

/**
 * The codes for type, status, dressStatus and orderFlag are documented per field, but nothing here
 * enforces those ranges.
 */
data class FunctionZone(
    /**
     * 功能区按钮类型 -1.关注 0.点赞  1.展开弹幕输入框 2.红包 3.投票
     */
    val type: Int,
    /**
     *   功能区按钮名字, 前端不依赖该字段
     */
    val name: String,
    /**
     * 功能区按钮状态 0：未开启 1：开启 2：已参与/已领取 3：红包已过期/过期
     */
    val status: Int,
    /**
     * 换肤按钮状态 0：未开启 1：开启 2有数据 3：有更新
     */
    val dressStatus: Int,
    /**
     * 功能区按钮展示优先级 0不显示 1 2 3 4
     */
    val orderFlag: Int
)
