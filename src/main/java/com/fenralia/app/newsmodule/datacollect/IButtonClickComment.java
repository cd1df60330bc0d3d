package com.fenralia.app.newsmodule.datacollect;

/** Reports a comment the user sent (data collection of button clicks). */
public interface IButtonClickComment {
    void collectComment(String replyContent, String replyUsername, String replayUserId);
}
