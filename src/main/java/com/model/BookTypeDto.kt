/*
 * Book category record in which every field, the id included, is nullable.
 */
package com.model

data class BookTypeDto(
    val id: String?,
    val name: String?,
    val parentId: String?,
    val showStatus: String?,
    val siteId: String?,
    val type: String?
)
