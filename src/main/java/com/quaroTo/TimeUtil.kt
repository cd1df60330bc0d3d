package com.quaroTo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 上报用的时间文本。
 */
object TimeUtil {
    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun getDateTimeStr(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
}
