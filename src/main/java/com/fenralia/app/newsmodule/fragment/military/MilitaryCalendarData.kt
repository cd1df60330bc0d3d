/*
 * Holds one date's nullable fields: date, week_no, chinese_date and its ArticleItem list.
 */
package com.fenralia.app.newsmodule.fragment.military

import com.fenralia.app.model.news.ArticleItem

class MilitaryCalendarData {
    var date:String? = null
    var week_no:String? = null
    var chinese_date:List<String>? = null
    var data:List<ArticleItem>? = null
}
