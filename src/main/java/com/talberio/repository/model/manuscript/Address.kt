package com.talberio.repository.model.manuscript

import com.talberio.repository.model.JsonParcelable

/** The place an article is about: the address, its parts and its coordinates. */
class Address : JsonParcelable() {
    var address: String? = null
    var country: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
    var latitude: String? = null
    var longitude: String? = null

    companion object {
        @JvmField
        val CREATOR = Creator(Address::class.java)
    }
}
