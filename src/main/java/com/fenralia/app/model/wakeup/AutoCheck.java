/*
 * checkAsr rebuilds the error text under the object's lock, then posts a CHECK_DONE message whose
 * obj is this same instance, so the handler reads the result by calling obtainErrorMessage on
 * msg.obj. Each run clears the previous text, so a read after a second check sees only the newer
 * result.
 */
package com.fenralia.app.model.wakeup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * 识别前的自检：appid/key/secret 是否填了、录音与网络权限是否已给（enableOffline 时另要求
 * 离线参数）。检查完把自己作为 obj、what 为 100 发给 handler，obtainErrorMessage 取问题说明
 * （没有问题时为空串）。
 */
public class AutoCheck {
    public static final int CHECK_DONE = 100;

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;
    private final StringBuilder errors = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public void checkAsr(Map<String, Object> params) {
        synchronized (this) {
            // Clearing first keeps the text of two runs from mixing.
            errors.setLength(0);
            for (String key : new String[]{"appid", "key", "secret"}) {
                // A null map counts every credential as missing, so all three lines are written.
                Object v = params == null ? null : params.get(key);
                if (v == null || v.toString().trim().isEmpty()) errors.append("缺少参数 ").append(key).append('\n');
            }
            // Only the key's presence is checked; any value, even null, passes.
            if (enableOffline && (params == null || !params.containsKey("decoder"))) {
                errors.append("离线识别缺少 decoder 参数\n");
            }
            if (!granted(Manifest.permission.RECORD_AUDIO)) errors.append("没有录音权限\n");
            if (!granted(Manifest.permission.INTERNET)) errors.append("没有网络权限\n");
        }
        // Posted after the lock is released; with no handler the caller must read the text itself.
        if (handler != null) {
            Message msg = Message.obtain(handler, CHECK_DONE, this);
            handler.sendMessage(msg);
        }
    }

    public String obtainErrorMessage() {
        synchronized (this) {
            return errors.toString();
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
