/*
 * Holds one appointment record with its ids, title, name, start and end times both as numbers and
 * as formatted text, a flag defaulting to true, and an optional article.
 */
package com.fenralia.app.appfactory.activity.myappointment

data class ListData(
    var id: Int,
    val app_id: Int,
    val title: String,
    val name: String,
    val content_id: Long,
    val playbill_id: Int,
    val user_id: String,
    val push_id: Int,
    val type: Int,
    val start_time: Long,
    val end_time: Long,
    val start_time_format: String,
    val end_time_format: String,
    var isAppointment: Boolean = true,
    var article:ArticleBean? = null
)
