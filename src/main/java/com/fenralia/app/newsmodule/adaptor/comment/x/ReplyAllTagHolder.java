package com.fenralia.app.newsmodule.adaptor.comment.x;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a ReplyAllTag: the fixed "all replies" heading of item_comment_reply_tag.
 */
public class ReplyAllTagHolder extends RecyclerView.ViewHolder {
    public ReplyAllTagHolder(View itemView) {
        super(itemView);
    }
}
