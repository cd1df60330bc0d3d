/*
 * Declares Room access to cache_data_table, where each row is found by its id and its data string
 * is read, added, replaced or removed.
 */
package com.fenralia.app.newsmodule.fragment.imagetext.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {

    @Query("SELECT * FROM cache_data_table")
    fun getCacheDataList(): List<CacheData>

    @Query("SELECT * FROM cache_data_table where id = :id")
    fun getCacheData(id: Long): CacheData

    /**
     * IGNORE keeps an existing row with the same id, so inserting never replaces data;
     * updateChannelName does that.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertData(cacheData: CacheData)

    @Delete
    fun deleteData(cacheData: CacheData)

    @Query("DELETE FROM cache_data_table")
    fun deleteAllChannel()

    /**
     * Only the data column of the matching row changes; if no row has that id, nothing is written.
     */
    @Query("UPDATE cache_data_table SET data = :data WHERE id = :id")
    fun updateChannelName(id: Long, data: String?): Unit
}
