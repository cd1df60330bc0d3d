package com.fenralia.app.newsmodule.activity.military_encyclopedia

/**
 * @ClassName: EntryInfoRelationList
 * @Description: 词条基础信息 这是 ListBean
 */
data class EntryInfoRelationList (
        val id: Int,
        val attributeCode: String,
        val attributeValue: String
)
