package com.fenralia.app.newsmodule.model

//音频——本期节目主播
data class AudioDetailAnchorListBean(
    val articleHitCount: Int,
    val avatar: String,
    val id: Int,
    val nickname: String,
    val role: String
)
