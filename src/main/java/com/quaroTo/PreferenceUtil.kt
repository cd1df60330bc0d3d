/*
 * Wrappers over MMKV's default instance, usable once MMKV is initialized, as Sdk.initConf does;
 * missing keys read as an empty string or 0.
 */
package com.quaroTo

import com.tencent.mmkv.MMKV

/**
 * 上报模块的本地键值（MMKV 默认实例）。
 */
object PreferenceUtil {
    @JvmStatic
    fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key, "")

    @JvmStatic
    fun commitString(key: String, value: String?) {
        MMKV.defaultMMKV().encode(key, value)
    }

    @JvmStatic
    fun getInt(key: String): Int = MMKV.defaultMMKV().decodeInt(key, 0)

    @JvmStatic
    fun commitInt(key: String, value: Int) {
        MMKV.defaultMMKV().encode(key, value)
    }
}
