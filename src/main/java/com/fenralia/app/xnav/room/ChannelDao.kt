package com.fenralia.app.xnav.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The channel editor's table: one row per channel of a catalog, user channels first, in the order
 * the editor saved them.
 */
@Dao
interface ChannelDao {
    @get:Query("SELECT * FROM second_nav")
    val channelList: MutableList<NavChannel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChannel(vararg channels: NavChannel)

    @Query("DELETE FROM second_nav")
    fun deleteAllChannel()

    @Query("UPDATE second_nav SET name = :name WHERE id = :id")
    fun updateChannelName(id: String, name: String)
}
