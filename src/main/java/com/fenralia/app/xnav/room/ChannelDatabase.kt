/*
 * Declares a Room database at schema version 1 whose only table is NavChannel, reached through
 * ChannelDao.
 */
package com.fenralia.app.xnav.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [ NavChannel::class],
    version = 1,
    exportSchema = false
)
abstract class ChannelDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
}
