package com.ixnevex.smf.platform.base

/**
 * Holds the smf settings: the app's key and id on the smf server, the AES key its strategies are
 * encrypted with, and the addresses of the strategy server and of the storage reports go to.
 */
object SMFBase {

    class Config(
        val appKey: String,
        val appId: String,
        val secretKey: String,
        val serverUrl: String,
        val storageUrl: String
    )

    private var config: Config? = null

    @JvmStatic
    fun init(config: Config) {
        this.config = config
    }

    @JvmStatic
    fun getConfig(): Config = config ?: throw IllegalStateException("SMFBase.init has not been called")
}
