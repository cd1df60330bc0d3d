package com.fenralia.app.model

/**
 * 评论框发送回调
 */
class CommentCommitEvent (var isSuccess:Boolean)
