package com.talberio.repository.model.manuscript

import com.talberio.repository.model.JsonParcelable

/** The place an article is about: a text address and its coordinates. */
class Address : JsonParcelable() {
    var address: String? = null
    var latitude: String? = null
    var longitude: String? = null

    companion object {
        @JvmField
        val CREATOR = Creator(Address::class.java)
    }
}
