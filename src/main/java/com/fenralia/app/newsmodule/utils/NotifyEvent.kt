/*
 * Carries an event type code with an optional id and follow flag; the one-argument constructor
 * leaves both null.
 */
package com.fenralia.app.newsmodule.utils

/**
 * 通知事件
 */
data class NotifyEvent(
    private val type: Int,
    var id: String? = null,
    var isFollow: Boolean? = false
) {
    /**
     * 通知类型
     */
    constructor(type: Int) : this(type, null, null)

    /**
     * 获取通知类型
     */
    fun getType():Int{
        return type
    }
}
