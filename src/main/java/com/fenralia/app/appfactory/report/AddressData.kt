package com.fenralia.app.appfactory.report

/**
 * The position a call for help is sent with (as the JSON text of tipAddress): the place as text,
 * the device, x the longitude and y the latitude.
 */
class AddressData {
    var location: String? = null
    var devices: String? = null
    var x: String? = null
    var y: String? = null
}
