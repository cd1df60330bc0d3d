package com.fenralia.app.model

/**
 * 我的页面右上角的红点提示  关闭我的时将小红点取消
 */
class OnClosePersonalPage
