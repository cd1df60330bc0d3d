/*
 * Holds one catalog entry in mutable fields; only name is non-null, and isSelected defaults to
 * false if omitted.
 */
package com.fenralia.app.message

data class MessageCatalogItem(
    var addTime: String?,
    var addUser: String?,
    var id: Int?,
    var intro: String?,
    var logo: String?,
    var modifyTime: String?,
    var modifyUser: String?,
    var name: String,
    var orderFlag: Long?,
    var siteId: Int?,
    var status: Int?,
    var type: Int?,
    var isSelected: Boolean  = false
)
