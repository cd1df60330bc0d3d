/*
 * E-book record in which hitCount and id are non-null Ints, while every other field, including the
 * nested BookTypeDto category, is nullable.
 */
package com.model

data class EbookMode(
    val addTime: String?,
    val addUser: String?,
    val author: String?,
    val bookPath: String?,
    val hitCount: Int,
    val id: Int,
    val imagePath: String?,
    val modifyTime: String?,
    val modifyUser: String?,
    val score: String?,
    val siteId: String?,
    val summary: String?,
    val title: String?,
    val wordNumber: String?,
    val bookTypeDto: BookTypeDto?
)
