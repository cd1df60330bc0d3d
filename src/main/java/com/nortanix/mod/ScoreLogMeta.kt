package com.nortanix.mod

/**
 * One line of the user's points record: what earned or spent the points, the change (limit, e.g.
 * "+5" or "-10") and the date.
 */
class ScoreLogMeta(
    val logmessage: String? = null,
    val limit: String? = null,
    val date: String? = null
)
