/*
 * Static setters that write shared global settings, so a change affects all later player activity.
 */
package com.renvatro.ivplayer2;

import com.renvatro.ivplayer2.utils.IVPlayerLog;
import com.renvatro.nativeivview.NativeIVConfig;

/**
 * IVPlayer配置文件
 */
public class IVCtrlPlayerConfig {

    /**
     * 启用日志
     */
    public static void setLogEnabled(boolean logEnabled) {
        // One flag is written to both the player log and the native layer, which keeps their
        // logging in step.
        IVPlayerLog.LOG_ENABLED = logEnabled;
        NativeIVConfig.LOG_ENABLED = logEnabled;
    }

    /**
     * 配置播放器缓冲延迟
     */
    public static void setBufferDelay(long bufferDelay) {
        // The value is stored unchecked, so zero or negative values pass through as given.
        NativeIVConfig.BUFFER_DELAY = bufferDelay;
    }
}
