package com.fenralia.app.reslib.enums

/**
 * haveSecondNavigate compares navigate's value with the first middle item's type, so the string
 * must match exactly.
 */
enum class TopBarControlType(val value: String) {
    appfac("appfac"),//新APP提交按钮
    text("text"),//文字标签
    navigate("navigate"),//子导航数据
    searchBox("searchBox"),//搜索框
    searchBtn("searchBtn"),//搜索按钮
    logo("logo"),//中心logo
    date("date"),//今天日期
    weather("weather"),//天气
    qrCode("qrCode"),//二维码
    member("member"),//账号
    voiceHelper("voiceHelper"),//语音助手
    integral("integral"),//积分
    lianbo("lianbo"),//看联播 在线
}
