package com.fenralia.app.asr

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

/**
 * Stand-in for the speech-recognition screen (a speech engine is not rebuilt here): it reports
 * that speech recognition is unavailable and closes. Callers reach it only when an
 * IAsrHelperProvider is registered.
 */
class VoiceHelper : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.makeText(this, "语音识别不可用", Toast.LENGTH_SHORT).show()
        setResult(RESULT_CANCELED)
        finish()
    }
}
