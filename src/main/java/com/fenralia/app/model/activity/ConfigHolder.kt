/*
 * Process-wide singleton of four nullable strings. The property setters are private, so setValue
 * is the only way to change them, and it replaces all four at once. @JvmStatic lets Java call the
 * accessors and setValue as statics.
 */
package com.fenralia.app.model.activity

/**
 * 当前所用租户（SDK 页切换租户时设置）：接口地址、租户 id、应用 id、签名盐。
 */
object ConfigHolder {
    @JvmStatic
    var apiHost: String? = null
        private set
    @JvmStatic
    var groupId: String? = null
        private set
    @JvmStatic
    var appId: String? = null
        private set
    @JvmStatic
    var salt: String? = null
        private set

    @JvmStatic
    fun setValue(apiHost: String?, groupId: String?, appId: String?, salt: String?) {
        this.apiHost = apiHost
        this.groupId = groupId
        this.appId = appId
        this.salt = salt
    }
}
