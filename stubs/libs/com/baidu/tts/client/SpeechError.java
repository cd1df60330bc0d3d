// Stand-in for the Baidu TTS SDK: an error reported to the listener.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) { this.code = code; this.description = description; }
}
