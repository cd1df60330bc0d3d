package com.fenralia.app.newsmodule.adaptor.comment.x;

/**
 * What a comment row may ask of its adapter: to rebind every row, and to know, before a delete,
 * whether the deleted comment heads a reply list.
 */
public interface RefreshAdapter {
    void onRefreshData();

    void isReplyListHeader(boolean isReplyListHeader);
}
