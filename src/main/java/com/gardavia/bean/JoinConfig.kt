package com.gardavia.bean

/**
 * Every flag here uses 0 for allowed or shown and 1 for forbidden or hidden.
 */
data class JoinConfig(
        val status: Int, //连麦功能按钮显示状态(0显示 1隐藏)
        val allowAudience:Int, //观众是否可以申请连麦(0可上麦 1不可上麦)
        val allowAnchor: Int, //主播是否可以申请连麦(0可上麦 1不可上麦)
        val allowAll: Int, //是否可以连麦PK(0可PK 1不可PK)
        val safeType: Int, //安全区类型(0,业务玩法要求在安全区内做操作,说明只能跟pk对手连麦.1.1v1助手,2安全PK中的连麦pk)
        val previewTimes: Int, //观看最小时长,低于这个并且危险时,进行提示(<=0 不限制)
        val allowCount: Int  //连麦人数,从0开始数值
)
