package com.gardavia.socket.mod

import com.gardavia.bean.ListData

/**
 * Socket type 13: a seat of the room changed. event 0/4 remove it, 1 adds, 2 updates, 3 restores.
 */
data class MSG_Seat(
    val event: Int,
    val liveSeat: ListData,
)
