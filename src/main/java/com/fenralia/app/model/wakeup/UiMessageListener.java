package com.fenralia.app.model.wakeup;

import android.os.Handler;
import android.os.Message;

/**
 * MessageListener that also hands each synthesis message to the UI handler: what is
 * UI_CHANGE_INPUT_TEXT_SELECTION for normal events and PRINT_ERROR for errors, obj the text.
 */
public class UiMessageListener extends MessageListener {
    public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 0;
    public static final int PRINT_ERROR = 1;

    private final Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    protected void sendMessage(String message, boolean isError) {
        super.sendMessage(message, isError);
        if (mainHandler != null) {
            Message msg = Message.obtain();
            msg.what = isError ? PRINT_ERROR : UI_CHANGE_INPUT_TEXT_SELECTION;
            msg.obj = message;
            mainHandler.sendMessage(msg);
        }
    }
}
