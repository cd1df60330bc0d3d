/*
 * Forwards one local broadcast to the handler set on the public field. Any other action, a null
 * intent, or no handler set ends the call without effect.
 */
package com.fenralia.app.reslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 从推送打开的新闻看完关闭时（本地广播 "FINISH_PUSHNEWS"）通知 finishReadHandle，
 * 由它决定要不要把应用带回前台。
 */
public class AfterFinishPushNewsReciver extends BroadcastReceiver {

    public interface FinishReadHandle {
        void finishReadNews(Context context);
    }

    public FinishReadHandle finishReadHandle;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copied to a local so the null check and the call use the same handler, even if the field
        // is reassigned in between.
        FinishReadHandle h = finishReadHandle;
        if (h != null && intent != null && "FINISH_PUSHNEWS".equals(intent.getAction())) {
            h.finishReadNews(context);
        }
    }
}
