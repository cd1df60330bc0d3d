package com.fenralia.app.newsmodule.model;

/**
 * Marker row of the reply list: it stands between the main comment and its replies and is shown by
 * CommentAdapter as the "all replies" heading (view type 3).
 */
public class ReplyAllTag {
}
