package com.renvatro.ivplayer2;

/**
 * Error handed to IVCtrlPlayerListener.onError: a type of IVPlayerError and its message.
 */
public class IVCtrlPlayerError {
    private final String errorType;
    private final String errorMsg;

    public IVCtrlPlayerError(String errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
