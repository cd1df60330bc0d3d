/*
 * initConf must run before PreferenceUtil is used, since it initializes MMKV; application stays
 * null until then.
 */
package com.quaroTo

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * 上报模块的配置初始化：保存 Application，并确保上报模块的本地存储（MMKV）可用。
 */
object Sdk {
    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    fun initConf(application: Application) {
        this.application = application
        MMKV.initialize(application)
    }
}
