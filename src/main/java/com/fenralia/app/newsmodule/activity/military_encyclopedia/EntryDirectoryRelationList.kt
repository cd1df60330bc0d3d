package com.fenralia.app.newsmodule.activity.military_encyclopedia

/**
 * @ClassName: EntryDirectoryRelationList
 * @Description: 词条目录 这是 ListBean
 */
data class EntryDirectoryRelationList (
        val id: Int,
        val directoryName: String,
        val directoryContent: String,
        var isSelected: Boolean = false
)
