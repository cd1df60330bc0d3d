package com.fenralia.app.newsmodule.activity.microlive.x

/**
 * One row of the IM comment list: who wrote it and what.
 */
data class IMCommentData(val name: String, val content: String)
