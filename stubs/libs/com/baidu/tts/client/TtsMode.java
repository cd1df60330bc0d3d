// Stand-in for the Baidu TTS SDK: synthesis modes.
package com.baidu.tts.client;

public enum TtsMode { ONLINE, OFFLINE, MIX }
