package com.fenralia.app.asr

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvarex.asr.IAsrHelperProvider

/**
 * Stand-in for the speech service's ARouter provider (the speech module is not rebuilt here): it
 * lets the voice entries find a speech helper, whose screen (VoiceHelper) reports speech
 * recognition unavailable.
 */
@Route(path = "/app/asrhelper")
class AsrHelperProvider : IAsrHelperProvider {
    override fun init(context: Context) {}
}
