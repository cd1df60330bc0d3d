/*
 * Holds one statement message record; every field is mutable and may be null.
 */
package com.fenralia.app.message

data class MessageStatementBean(
    var addTime: String?,
    var addUser: String?,
    var content: String?,
    var id: Int?,
    var modifyTime: String?,
    var modifyUser: String?,
    var siteId: Int?,
    var title: String?,
    var type: Int?
)
