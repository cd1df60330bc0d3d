package com.fenralia.app.asr

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvarex.asr.IAsrHelperProvider
import com.torvarex.asr.IAsrSearchProvider

/**
 * Stand-in for the speech service (the speech engine is not rebuilt here): the app's own
 * IAsrSearchProvider and IAsrHelperProvider, found through ARouter, so the search bars' voice entry
 * opens the assistant (whose recognizer hears no speech) and the voice tab opens VoiceHelper.
 */
@Route(path = "/app/asrSearch")
class VoiceRecognSearch : IAsrSearchProvider, IAsrHelperProvider {
    override fun init(context: Context?) {
    }
}
