package com.talberio.assistantwrite.utils

import com.talberio.repository.model.meta.CatalogMeta

/** The columns last fetched from the server, kept so the choice screen need not fetch them again. */
object CatalogTools {
    private var catalogs: List<CatalogMeta>? = null

    @JvmStatic
    fun getCatalogList(): List<CatalogMeta>? = catalogs

    @JvmStatic
    fun setCatalogList(list: List<CatalogMeta>?) {
        catalogs = list
    }
}
