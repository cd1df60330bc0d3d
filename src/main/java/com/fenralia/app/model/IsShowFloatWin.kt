package com.fenralia.app.model

/**
 * 是否显示FloatWindow
 */

class IsShowFloatWin(var isShow: Boolean)
