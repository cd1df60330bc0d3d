// Stand-in for the Baidu TTS SDK: synthesis/playback events.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);
    void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress, int engineType);
    void onSynthesizeFinish(String utteranceId);
    void onSpeechStart(String utteranceId);
    void onSpeechProgressChanged(String utteranceId, int progress);
    void onSpeechFinish(String utteranceId);
    void onError(String utteranceId, SpeechError error);
}
