package com.gardavia.bean

/**
 * backgroundType decides whether backgroundColor or backgroundImage supplies the background. Icon
 * fields come in plain and checked pairs.
 */
data class APPThemeConfig(
    val styleType: Int,
    val backgroundType: Int,//背景类型
    val backgroundColor: String,//背景 纯色
    val backgroundImage: String,//背景 图片
    val navbarBackgroundColor: String,//导航栏背景
    val navbarThemeColor: String,//导航栏主题色
    val navbarCheckedColor: String,//导航栏选中色
    val navbarUnderlineColor: String,//导航栏栏下滑线
    val activityIcon: String,//活动

    val joinIcon: String,//加入活动
    val shareIcon: String,//分享

    val collectIcon: String,//收藏
    val collectCheckedIcon: String,//已收藏
    val favorIcon: String,//点赞
    val favorCheckedIcon: String,//已点赞
    val favorShowIcon: String//点赞动画
)
