package com.fenralia.app.newsmodule.fragment.works

/**
 * Type, status and flag fields are strings, so code compares them with string codes such as "5".
 */
data class ArticleBean(
    val id: Long,//作品id
    val articleId: Long,//稿件id
    val title: String,//作品标题
    val content: String,//作品内容
    val logo: String,//作品图片
    val type: String,//作品类型，5 为视频
    val status: String,//作品状态
    val operateStatus: String,//操作状态
    val pickStatus: String,//采摘状态
    val quoteStatus: String,//引用状态
    val originalFlag: String,//是否原创
    val author: String,//作者
    val addTime: String,//时间
    val duration: String,//视频时长
)
