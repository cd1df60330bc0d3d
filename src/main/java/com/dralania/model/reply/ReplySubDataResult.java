package com.dralania.model.reply;

import com.dralania.model.detail.InteractionReplyContentDtoList;

import java.util.List;

/**
 * Answer of api/politics/questioning-list: the replies under one reply, or the error with its
 * description when state is false.
 */
public class ReplySubDataResult {
    private boolean state;
    public List<InteractionReplyContentDtoList> data;
    public Error error;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public static class Error {
        public String description;
    }
}
