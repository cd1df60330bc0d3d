package com.fenralia.app.newsmodule.fragment.video.vod

/**
 * 点播视频列表分类数据
 */
data class SelectedCategory(
    var id:Int?=-1,
    var name :String?=""
)
