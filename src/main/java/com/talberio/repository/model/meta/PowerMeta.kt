package com.talberio.repository.model.meta

import com.talberio.repository.model.JsonParcelable

/** What the user may do with the material library's items: edit (1) and delete (1). */
class PowerMeta(val is_edit: Int = 1, val is_delete: Int = 1) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(PowerMeta::class.java)
    }
}
