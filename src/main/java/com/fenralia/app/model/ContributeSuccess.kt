package com.fenralia.app.model

/**
 * 投稿成功
 */

data class ContributeSuccess(var success: Boolean)
