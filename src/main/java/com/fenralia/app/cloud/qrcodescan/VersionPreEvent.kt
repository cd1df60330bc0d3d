/*
 * Event object carrying a raw JSON string in its json property.
 */
package com.fenralia.app.cloud.qrcodescan

class VersionPreEvent constructor(val json: String)
