package com.fenralia.app.appfactory.model;

/**
 * The answer to signing devices out of the account: whether it succeeded, and the message.
 */
public class DeleteLoginDeviceInfoResult {
    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
