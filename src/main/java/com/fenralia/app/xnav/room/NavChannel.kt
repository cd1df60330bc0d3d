/*
 * Defines a Room row in table second_nav, keyed by the immutable string id, with every other field
 * mutable.
 */
package com.fenralia.app.xnav.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "second_nav")
data class NavChannel(
    @PrimaryKey
    val id:String,
    var name: String,
    var tag_name:String,
    var snavigate_type:Int,
    var show:Int,
    var index:Int

    )
