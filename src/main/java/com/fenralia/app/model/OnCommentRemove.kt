package com.fenralia.app.model

/**
 * 评论列表中删除评论
 */
class OnCommentRemove
