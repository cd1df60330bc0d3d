package com.torvarex.project.shanshipin.utils.tiktok;

/**
 * Told the playing video's length and position (milliseconds) on each progress tick of the
 * TikTok controllers. A listener overrides the form it wants: the pair as ints (onTimeProgress or
 * onProgress), or length and position one by one, in milliseconds or whole seconds.
 */
public interface TimeProgressListener {
    default void onTimeProgress(int duration, int position) {
        onProgress(duration, position);
        totalDurationMs(duration);
        totalDuration(duration / 1000);
        currentTimeMs(position);
        currentTime(position / 1000);
    }

    default void onProgress(int duration, int position) {
    }

    default void totalDurationMs(long totalDurationMs) {
    }

    default void totalDuration(long totalDuration) {
    }

    default void currentTimeMs(long currentPositionMs) {
    }

    default void currentTime(long currentTime) {
    }
}
