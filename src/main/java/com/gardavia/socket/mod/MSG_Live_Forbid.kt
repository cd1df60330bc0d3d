/*
 * Carries a live-seat message's id, status codes, media URL and online count.
 */
package com.gardavia.socket.mod

data class MSG_Live_Forbid(
    val liveSeatId: String,
    val status: Int,
    val shimStatus: Int,
    val mediaType: Int,
    val mediaUrl: String,
    val online: Int,
)
