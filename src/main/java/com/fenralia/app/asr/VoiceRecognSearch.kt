package com.fenralia.app.asr

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvarex.asr.IAsrSearchProvider

/**
 * Stand-in for the speech search service (the speech engine is not rebuilt here): the app's own
 * IAsrSearchProvider, found through ARouter, so the search bars' voice entry opens the assistant,
 * whose speech input recognises nothing.
 */
@Route(path = "/app/asrSearch")
class VoiceRecognSearch : IAsrSearchProvider {
    override fun init(context: Context?) {
    }
}
