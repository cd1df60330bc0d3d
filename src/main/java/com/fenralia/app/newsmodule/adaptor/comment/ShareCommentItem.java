/*
 * A plain carrier of a comment card's fields, filled by one of two factories. One reads a
 * NewsCommentItem and the other a ReplyCommentItem; both take the article title and link from the
 * caller.
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;

/**
 * What a shared comment card shows: the commenter, the comment, the article's title and link, and
 * the comment's date (parsed and shown as yyyy-MM-dd).
 */
public class ShareCommentItem {
    public String userIcon;
    public String userName;
    public String comment;
    public String publishDate;
    public String title;
    public String url;

    public static ShareCommentItem create(NewsCommentItem item, String title, String url) {
        ShareCommentItem share = new ShareCommentItem();
        share.userIcon = item.getAvatar();
        share.userName = item.getNickname();
        share.comment = item.getContent();
        // The created text is stored as given; no date parsing happens here.
        share.publishDate = item.getCreated();
        share.title = title;
        share.url = url;
        return share;
    }

    public static ShareCommentItem create(ReplyCommentItem item, String title, String url) {
        ShareCommentItem share = new ShareCommentItem();
        share.userIcon = item.getAvatar();
        share.userName = item.getNickName();
        share.comment = item.getContent();
        // The reply model supplies its name and date through its own getters, getNickName and
        // getCreate.
        share.publishDate = item.getCreate();
        share.title = title;
        share.url = url;
        return share;
    }
}
