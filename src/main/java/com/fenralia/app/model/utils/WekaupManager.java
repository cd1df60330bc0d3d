package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.model.dialog.AiAssistantDialog;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.fenralia.app.model.wakeup.AuthUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Voice wake-up of the AI assistant: listens for the wake word with the speech SDK's wake-up
 * engine ("wp") while switched on.
 */
public class WekaupManager {
    private static final WekaupManager INSTANCE = new WekaupManager();
    /** True while the wake-up engine is listening. */
    public boolean isWekauping;
    /** Whether the app offers the AI assistant at all (string resource need_ai "1"). */
    public boolean isNeedAi;
    private Context context;
    private EventManager wakeup;
    private final EventListener listener = (name, params, data, offset, length) -> {
        if ("wp.exit".equals(name) || "wp.error".equals(name)) isWekauping = false;
        if ("wp.data".equals(name)) showWekeupDialog(context);
    };

    public static WekaupManager getInstance() {
        return INSTANCE;
    }

    public boolean isWekauping() {
        return isWekauping;
    }

    public void setContextInit(Context context) {
        setContextInit(context, false);
    }

    /** Prepares the wake-up engine for this context; unless onlyInit, starts listening. */
    public void setContextInit(Context context, boolean onlyInit) {
        this.context = context.getApplicationContext();
        int id = this.context.getResources().getIdentifier("need_ai", "string", this.context.getPackageName());
        isNeedAi = id != 0 && "1".equals(this.context.getResources().getString(id));
        if (wakeup == null) {
            wakeup = EventManagerFactory.create(this.context, "wp");
            wakeup.registerListener(listener);
        }
        if (!onlyInit) startWekeup();
    }

    public void startWekeup() {
        if (wakeup == null) return;
        Map<String, Object> params = AuthUtil.getInstance().getParam();
        params.put("kws-file", "assets:///WakeUp.bin");
        wakeup.send("wp.start", new JSONObject(params).toString(), null, 0, 0);
        isWekauping = true;
    }

    public void stopWekaup() {
        if (wakeup != null) wakeup.send("wp.stop", null, null, 0, 0);
        isWekauping = false;
    }

    /** Opens the half-screen AI assistant (AiAssistantDialog), as the wake word does. */
    public void showWekeupDialog(Context context) {
        Intent intent = new Intent(context, AiAssistantDialog.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
