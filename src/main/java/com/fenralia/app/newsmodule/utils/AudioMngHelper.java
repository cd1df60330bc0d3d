package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Music stream volume on a 0 to 100 scale, moved up or down by a step (in that scale).
 */
public class AudioMngHelper {
    private final AudioManager audioManager;
    private int step100 = 1;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVoiceStep100(int step) {
        step100 = step;
    }

    /** The current volume, 0 to 100. */
    public int get100CurrentVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    /** Lowers the volume by one step; returns the new volume, 0 to 100. */
    public int subVoice100() {
        return set100(get100CurrentVolume() - step100);
    }

    /** Raises the volume by one step; returns the new volume, 0 to 100. */
    public int addVoice100() {
        return set100(get100CurrentVolume() + step100);
    }

    private int set100(int volume100) {
        int v = Math.max(0, Math.min(100, volume100));
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // round towards the requested direction so that a small step still changes the stream index
        int index = (int) Math.round(v * max / 100.0);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (index == current && v != get100CurrentVolume()) {
            index += v > get100CurrentVolume() ? 1 : -1;
        }
        index = Math.max(0, Math.min(max, index));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        return get100CurrentVolume();
    }
}
