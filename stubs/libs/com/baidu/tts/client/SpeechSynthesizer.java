// Stand-in for the Baidu TTS SDK: speech synthesis is not rebuilt. Settings are kept; initTts
// answers ERROR_UNAVAILABLE and every speak() reports that error to the listener's onError.
package com.baidu.tts.client;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per", PARAM_VOLUME = "vol", PARAM_SPEED = "spd", PARAM_PITCH = "pit";
    public static final int ERROR_UNAVAILABLE = -1;
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId, apiKey, secretKey;
    private int utterance;

    public static SpeechSynthesizer getInstance() { return INSTANCE; }

    public void setContext(Context context) { this.context = context; }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener l) { listener = l; }

    public int setAppId(String appId) { this.appId = appId; return 0; }

    public int setApiKey(String apiKey, String secretKey) { this.apiKey = apiKey; this.secretKey = secretKey; return 0; }

    public int setParam(String key, String value) { params.put(key, value); return 0; }

    public int initTts(TtsMode mode) { return ERROR_UNAVAILABLE; }

    /**
     * Unlike the SDK, which speaks the text, speak never synthesises here. It passes
     * ERROR_UNAVAILABLE to onError before returning, so the listener runs inside the caller's
     * speak call.
     */
    public int speak(String text) {
        String id = String.valueOf(utterance++);
        if (listener != null) listener.onError(id, new SpeechError(ERROR_UNAVAILABLE, "TTS unavailable"));
        return ERROR_UNAVAILABLE;
    }

    public int stop() { return 0; }

    public int release() { context = null; listener = null; return 0; }
}
