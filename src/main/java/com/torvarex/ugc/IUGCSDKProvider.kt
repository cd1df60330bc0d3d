package com.torvarex.ugc

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The short-video (UGC) recorder as an ARouter service: opens the recorder, and saves an edited
 * video (with its duration and logo) to the gallery. Callers go without it when none is registered.
 */
interface IUGCSDKProvider : IProvider {
    fun openUGCRecord(context: Context)

    fun saveVideoToDCIM(context: Context, videoPath: String?, videoDuration: Long, logoPath: String?)
}
