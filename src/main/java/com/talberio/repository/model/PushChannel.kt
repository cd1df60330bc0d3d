package com.talberio.repository.model

/** A channel (e.g. a WeChat account) an article can be pushed to. */
class PushChannel(val uuid: String, val appName: String, var checked: Boolean = false) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(PushChannel::class.java)
    }
}
