/*
 * An immutable holder: every field is set once in the constructor and only read afterwards, as
 * AutoTTSCheck.check reads the credentials and mode. The constructor accepts nulls; a null
 * credential or mode is what that check reports as missing.
 */
package com.fenralia.app.model.wakeup;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 语音合成的初始化参数：应用 id、key、secret、合成模式、其余参数与合成监听。
 */
public class InitConfig {
    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    /**
     * The caller's map is stored as given, not copied, so later changes to it show through
     * getParams.
     */
    private final Map<String, String> params;
    private final SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public String getSecretKey() { return secretKey; }
    public TtsMode getTtsMode() { return ttsMode; }
    public Map<String, String> getParams() { return params; }
    public SpeechSynthesizerListener getListener() { return listener; }
}
