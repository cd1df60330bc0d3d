package com.fenralia.app.model

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver

/**
 * 滑动后刷新节目单data数据
 *
 * @property data List<ProgramWeekItem>
 */
data class ProgramListChanged(var data: List<LiveProgramListReciver.ProgramWeekItem>,var articleItem :ArticleItem)
