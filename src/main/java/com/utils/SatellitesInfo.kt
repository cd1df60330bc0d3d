package com.utils

/**
 * Mutable holder for one satellite's status; every field stays zero or false until filled.
 */
data class SatellitesInfo(
    var constellationType: Int = 0,  //卫星类型
    var svid: Int = 0,//svid 就是GSVSentence条目中下面每颗卫星的号码, 如 $GPGSV 格式中的 G01等等
    var cn0DbHz: Float = 0f, //信噪比
    var elevation: Float = 0f,  // 高度角
    var azimuth: Float = 0f, // 方位角   与正北的夹角
    var hasEphemeris: Boolean = false, // 有星历数据
    var hasAlmanac: Boolean = false,  // 有历书数据
    var usedInFix: Boolean = false, // 用在定位上
    var carrierFrequencyHz: Float = 0f, // 载波频率
    var hasCarrierFrequencyHz: Boolean = false, //系统支持载波频率
)
