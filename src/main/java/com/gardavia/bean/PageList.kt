/*
 * Holds one entry of a paged list as plain data, with ids, text, paths, flags and user fields.
 */
package com.gardavia.bean

/**
 * Only content, imagepath, publishdate, type and videopath are var and can change after
 * construction; content and userPic may be null.
 */
data class PageList(
    val addtime: String,
    val adduser: String,
    val aid: Long,
    var content: String?,
    val id: Long,
    var imagepath: String,
    val orderflag: String,
    var publishdate: String,
    val status: Int,
    val style: String,
    val topflag: Int,
    var type: Int,
    var videopath: String,
    val wechaturl: String,
    val userPic: String?,
    val userNick: String
)
