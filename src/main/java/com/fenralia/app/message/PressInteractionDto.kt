/*
 * Immutable value holding a press interaction's id, type and operation-status codes, and its
 * title.
 */
package com.fenralia.app.message

data class PressInteractionDto(val id: Long,val type: Int, val operationStatus: Int,val title:String)
