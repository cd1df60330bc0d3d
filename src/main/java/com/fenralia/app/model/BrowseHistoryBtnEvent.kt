package com.fenralia.app.model

/**
 * 用于判断是否点击了浏览历史底部确认和全选按钮
 * @property label Int
 * @constructor
 */
class BrowseHistoryBtnEvent(var label:Int)
