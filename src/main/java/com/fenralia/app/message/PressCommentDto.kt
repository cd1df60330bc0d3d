/*
 * Carries an immutable comment record with its id, relaId, numeric type and text content.
 */
package com.fenralia.app.message

data class PressCommentDto(val id: Long, val relaId: Long, val type: Long, val content: String)
