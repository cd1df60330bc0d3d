/*
 * Room database at schema version 1 with CacheData as its only entity, reached through channelDao.
 */
package com.fenralia.app.newsmodule.fragment.imagetext.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CacheData::class], version = 1, exportSchema = true)
abstract class CacheDatabase : RoomDatabase() {

    abstract fun channelDao(): CacheDao?
}
