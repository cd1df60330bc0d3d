package com.torvarex.project.shanshipin.bean

/**
 * Where a short video was shot: the place name and its coordinates (as the "address" JSON of the
 * article carries them).
 */
data class AddressData(
    var address: String = "",
    var latitude: String = "",
    var longitude: String = ""
)
