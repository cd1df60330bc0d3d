package com.fenralia.app.reslib.enums

/**
 * The string value, not the enum name, identifies each click type.
 */
enum class TopBarControlClickType(val value: String) {
    home("home"),//返回首页
    top("top"),//滚动置顶
    refresh("refresh"),//刷新
    third_link("third_link"),//第三方链接
    turn_link("turn_link"),//微传单链接
    spider_creation("spider_creation"),//蜘蛛造
    lianbo_link("lianbo_link"),//进入连播页
}
