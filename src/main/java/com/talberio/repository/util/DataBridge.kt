package com.talberio.repository.util

/**
 * What the host app hands the writing module when it opens it (IWriteProviderImp.openWrite):
 * gateway, spider and cloud hosts, theme colours, the user's token and id, tenant and signing key.
 * The module's config, user and URLs are read from here.
 */
object DataBridge {
    var apiHost: String = ""
    var spider: String = ""
    var vms: String = ""
    /** Interface style colour of the host app (top bar background). */
    var top_color: String = ""
    var color: String = ""
    /** "0" light text on the top bar, anything else dark text, or a colour of its own. */
    var bar_text_color: String = "0"
    var access_token: String = ""
    var spider_user_id: String = ""
    var PARAM_TENANTID: String = ""
    var SIGN_SALT: String = ""
    var PARAM_API_VERSION: String = ""
    var appfac_app_id: String = ""

    /** Points the module's request URLs at the hosts set above. */
    fun initHost() {
        ApiUrl.SERVER = if (apiHost.endsWith("/")) apiHost.dropLast(1) else apiHost
    }
}
