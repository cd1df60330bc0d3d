package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/**
 * Answer of a tip-off submit (addRevelation): state 200 sent, 400 refused with the server's message.
 */
public class SubmitRevelationReturnData extends BaseBeen {
    private String message;

    public String getMessage() {
        return message;
    }
}
