/*
 * Holds one calendar day of the program schedule as nullable strings; the date adapter displays
 * only date_format.
 */
package com.fenralia.app.newsmodule.fragment.navlive

/** 导播台 广播节目表日历 */
class NavDateItem {

    var date:String? = null

    var date_format:String? = null

    var week_cn :String? = null

    var week_en :String? = null

    var week_en_short:String? = null

    var week_num:String? = null

    var title:String? = null

    var summary:String? = null
}
