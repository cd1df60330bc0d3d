/*
 * Immutable holder for one scored item's action code, score, finished count, status, name, icon
 * and detail lines.
 */
package com.nortanix.mod

import java.util.ArrayList

class ScoreMod(
    val action: Int,
    val score: Int,
    val finished_count: Int,
    val status: Int,
    val name: String?,
    val icon: String?,
    val detail: ArrayList<String>?,
    val status_detail: StatusDetail
)
