package com.lanmelor.model.spider.attetion;

/**
 * Reply to a like or unlike of a self-media post (Gson): state tells whether the server agreed.
 */
public class AttentionOrLikeResult {
    private boolean state;

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
