/*
 * Immutable result passed to the player listener, holding an action name such as "Play" and, for a
 * failure, the reason text.
 */
package com.fenralia.dlna.callback;

/**
 * 一次投屏操作的结果：操作名，失败时带原因。
 */
public class ActionCallback {
    private final String action;
    private final String errorMessage;

    public ActionCallback(String action, String errorMessage) {
        this.action = action;
        this.errorMessage = errorMessage;
    }

    public String getAction() {
        return action;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
