package com.talberio.repository.model.meta

import com.talberio.repository.model.JsonParcelable

/** A column (catalog) an article can be published in. */
class CatalogMeta(val id: String, val title: String) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(CatalogMeta::class.java)
    }
}
