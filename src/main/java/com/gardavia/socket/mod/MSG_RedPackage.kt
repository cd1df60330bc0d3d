package com.gardavia.socket.mod

/**
 * Socket type 4: a red packet of the room. Times are in seconds; status 2 shows it, 3 ends it.
 * redpack_type 1 opens after rule.condition seconds, 2 at once, 3 at start_time (its icon shows
 * advance_time seconds earlier).
 */
data class MSG_RedPackage(
    val scene_code: String?,
    val status: Int,
    val redpack_type: Int,
    val start_time: Long,
    val end_time: Long,
    val advance_time: Long,
    val is_rob: Int,
    val rule: Rule?,
    val moneyInfo: MoneyInfo?,
) {
    /** 1 once this user has grabbed the packet. */
    fun isRob(): Int = is_rob

    data class MoneyInfo(
        val receive_money: Double,
    )
}
