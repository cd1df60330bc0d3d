package com.torvarex.asr;

/**
 * Hears a speech recognition run of an IAsrCommentProvider: partial results while the user
 * speaks (params is the engine's JSON, e.g. best_result; data[offset, offset+length) a payload),
 * and the end of the run.
 */
public interface AsrEventListener {
    void onAsrPartial(String params, byte[] data, int offset, int length);

    void onAsrExit(String params, byte[] data, int offset, int length);
}
