package com.torvarex.project.shanshipin.utils.tiktok;

/**
 * Told the playing video's length and position (milliseconds) on each progress tick of the
 * TikTok controllers.
 */
public interface TimeProgressListener {
    void onTimeProgress(int duration, int position);
}
