package com.fenralia.app.model

/**
 * 否定（删除）某一条记录的事件：收藏、浏览历史、评论等列表页按 id 删除该条
 * @property id Long 要删除的记录 id
 */
class NegationPageEvent(var id: Long)
