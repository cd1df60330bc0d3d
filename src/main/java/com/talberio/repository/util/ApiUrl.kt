package com.talberio.repository.util

/**
 * Request URLs of the writing module: SERVER (the gateway host, set by DataBridge.initHost) plus a
 * path below.
 */
object ApiUrl {
    @JvmField
    var SERVER: String = ""
}
