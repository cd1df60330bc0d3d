package com.fenralia.app.model

/**
 * 用于判断当前界面是否处于浏览历史界面
 * @property isShow Boolean
 * @constructor
 */
class BrowseHistoryPageEvent(var isShow:Boolean)
