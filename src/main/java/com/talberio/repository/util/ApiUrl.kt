/*
 * Holds the writing module's request URLs as a host plus fixed paths. A full URL is SERVER
 * followed by one of the constants. Every path begins with a slash, and initHost strips a trailing
 * slash from the host, so no double slash appears where they join.
 */
package com.talberio.repository.util

/**
 * Request URLs of the writing module: SERVER (the gateway host, set by DataBridge.initHost) plus a
 * path below.
 */
object ApiUrl {
    @JvmField
    var SERVER: String = ""

    const val AUDIO_LIBRARY = "/api/write/audio/list"
    const val VMS_AUDIO_LIBRARY = "/api/write/vms-audio/list"
    const val AUDIO_DELETE = "/api/write/audio/delete"
    const val AUDIO_UPDATE = "/api/write/audio/update"
    const val ARTICLE_CUSTOM_STYLE = "/api/write/logo-style"
    const val ARTICLE_FIELD_DISPLAY_PERMISSION = "/api/write/field-permission"
    const val PUBLISH_POWER = "/api/write/publish-power"
    /**
     * Unlike the other paths, this one ends in a slash, so a caller can append a segment with no
     * separator.
     */
    const val MATERIAL = "/api/write/material/"
    const val ARTICLE_CATALOG = "/api/write/catalog"
    const val ARTICLE_CLASSIFY = "/api/write/article-classify"
    const val ARTICLE_CUSTOM_CATEGORY = "/api/write/custom-category"
    const val MANUSCRIPT_LIST = "/api/write/manuscript/list"
    const val MANUSCRIPT_SAVE = "/api/write/manuscript/save"
    const val PUSH_CHANNEL = "/api/write/push-channel"
    const val MOBILE_VERIFY = "/api/mobile-verify"
    const val RESET_PASSWORD = "/api/reset-password"
    const val SERVICE_AGREEMENT = "/api/write/service-agreement"
    const val USER_INFO = "/api/write/user/info"
    const val USER_UPDATE = "/api/write/user/update"
    const val USER_SIGN_INFO = "/api/write/user/sign-info"
    const val STATISTICAL = "/api/write/statistics"
    const val ARTICLE_LIST = "/api/write/article/list"
    const val ARTICLE_DETAIL = "/api/write/article/detail"
}
