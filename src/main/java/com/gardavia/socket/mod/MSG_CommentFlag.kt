package com.gardavia.socket.mod

/**
 * Socket type 1: 0 mutes the whole room, 1 lets everyone comment.
 */
data class MSG_CommentFlag(
    val commentFlag: Int,
)
