package com.fenralia.app.model

/**
 * 联播图标状态：1 正在直播，0 未直播
 */
class UpdateLbIcon(var type: Int)
