package com.torvarex.live

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The live-push module's service, found through ARouter: push starts streaming the camera to url
 * (orientation as the live's screenStyleFlag, 1 landscape). No push module is in this build, so
 * ARouter finds none and callers push nothing.
 */
interface ILiveIProvider : IProvider {
    fun push(context: Context, url: String, orientation: Int)
}
