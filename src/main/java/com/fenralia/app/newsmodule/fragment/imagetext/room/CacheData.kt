/*
 * A Room row in cache_data_table: an id the caller must supply, as autoGenerate is off, plus a
 * mutable data string.
 */
package com.fenralia.app.newsmodule.fragment.imagetext.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache_data_table")
data class CacheData(
        @PrimaryKey(autoGenerate = false) val id: Long,
        @ColumnInfo(name = "data") var data: String
)
