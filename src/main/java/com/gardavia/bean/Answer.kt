/*
 * Immutable record of eight non-null fields, compared and copied field by field.
 */
package com.gardavia.bean

data class Answer(
    val activity_id: String,
    val duration: Int,
    val page_url: String,
    val question_id: String,
    val show_time: String,
    val socket_show_icon: String,
    val status: Int,
    val title: String
)
