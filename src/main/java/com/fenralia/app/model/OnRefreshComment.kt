package com.fenralia.app.model

/**
 * 提交下拉刷新事件的消息bean
 */
class OnRefreshComment(val id: String?, val uuid :String?)
