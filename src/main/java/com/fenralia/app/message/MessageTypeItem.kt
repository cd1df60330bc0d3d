/*
 * Holds one message type; only id and name are non-null.
 */
package com.fenralia.app.message

data class MessageTypeItem(
    var addTime: String?,
    var addUser: String?,
    var id: Int,
    var intro: String?,
    var modifyTime: String?,
    var modifyUser: String?,
    var name: String,
    var orderFlag: Long?,
    var siteId: Int?,
    var isSelected : Boolean = false
)
