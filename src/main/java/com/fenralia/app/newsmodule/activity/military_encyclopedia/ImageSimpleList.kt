package com.fenralia.app.newsmodule.activity.military_encyclopedia

/**
 * @ClassName: ImageSimpleList
 * @Description:  词条图片详情  这是 ListBean
 */
data class ImageSimpleList (
        val url: String,
        val description: String,
        val imageId: Long,
        val imageName: String
)
