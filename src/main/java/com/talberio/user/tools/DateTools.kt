package com.talberio.user.tools

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Dates as the statistics screens show and send them. */
object DateTools {
    /** The day of c as "yyyy-MM-dd". */
    fun dateFormat(c: Calendar): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.time)
}
