/*
 * A single instance, built from the first context passed in, serves every caller. check rewrites
 * the shared debug text under lock and posts CHECK_DONE with the instance itself as obj. Each
 * credential is reported only as set or missing, never by its value.
 */
package com.fenralia.app.model.wakeup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * 合成前的自检：InitConfig 里 appId/key/secret 与合成模式是否齐全。检查完把自己作为 obj、
 * what 为 100 发给 handler，obtainDebugMessage 取检查记录。
 */
public class AutoTTSCheck {
    public static final int CHECK_DONE = 100;
    private static AutoTTSCheck instance;

    private final Context context;
    private final StringBuilder debug = new StringBuilder();

    private AutoTTSCheck(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoTTSCheck getInstance(Context context) {
        if (instance == null) instance = new AutoTTSCheck(context);
        return instance;
    }

    public void check(InitConfig config, Handler handler) {
        synchronized (this) {
            debug.setLength(0);
            line("appId", config.getAppId());
            line("appKey", config.getAppKey());
            line("secretKey", config.getSecretKey());
            // A null mode prints the missing marker; otherwise the enum constant's name is
            // written.
            debug.append("ttsMode: ").append(config.getTtsMode() == null ? "缺少" : config.getTtsMode().name()).append('\n');
        }
        if (handler != null) handler.sendMessage(Message.obtain(handler, CHECK_DONE, this));
    }

    public String obtainDebugMessage() {
        synchronized (this) {
            return debug.toString();
        }
    }

    private void line(String name, String value) {
        // TextUtils.isEmpty counts null and an empty string as missing; a string of spaces counts
        // as set.
        debug.append(name).append(": ").append(TextUtils.isEmpty(value) ? "缺少" : "已设置").append('\n');
    }
}
