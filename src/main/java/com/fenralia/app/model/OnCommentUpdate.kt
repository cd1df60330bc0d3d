package com.fenralia.app.model

/**
 * 新闻详情页刷新评论列表
 */
class OnCommentUpdate
