package com.fenralia.app.newsmodule.adaptor.comment;

import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;

/**
 * The screen that hosts a comment list answers a tap on "reply" here, for a comment or for a
 * reply to one (it opens its input box addressed to that item).
 */
public interface CommentReplyListener {
    void onCommentReply(NewsCommentItem item);

    void onCommentReply(ReplyCommentItem item);
}
