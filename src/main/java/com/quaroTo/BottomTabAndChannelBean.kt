package com.quaroTo

/**
 * 底部 tab 与其下最后选中的频道（及三级频道），用于上报的页面名与页面 id。
 */
class BottomTabAndChannelBean {
    var bottomTabId: String? = null
    var bottomTabName: String? = null
    var bottomTabPosition: Int = 0
    var channelId: String? = null
    var channelName: String? = null
    var channelPosition: Int = 0
    var thirdChannelId: String? = null
    var thirdChannelName: String? = null
}
