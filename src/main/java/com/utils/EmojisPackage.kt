/*
 * One emoji package, with its title, optional emoji list and update time.
 */
package com.utils

data class EmojisPackage (
    var id: Int,
    var title: String,
    var description: String?,
    var icon : String?,
    var emoji_json: List<Emojis>?,
    var update_time: Long
)
