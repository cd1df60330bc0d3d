package com.fenralia.app.appfactory.activity.smallvideo

/**
 * Every field is non-null, so each value must be supplied when constructing.
 */
data class MyVideoWorkData(
    var id : Long, // 作品 id
    var title: String, // 内容标题
    var tipImage : String, // 内容封面
    var catalogName: String, // 栏目名称
    var location: String, // 发布地址
    var author: String, // 作者
    var logo: String, // 作者 Logo
    var duration: String, // 视频时长
    var favorCount_format: Int, // 点赞数
    var status: Int, // 状态
    var tipVideoAdress: String // 视频地址
)
