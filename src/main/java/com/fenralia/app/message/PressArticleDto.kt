/*
 * Carries an immutable article record whose five fields are all non-null.
 */
package com.fenralia.app.message

data class PressArticleDto(val id : Long,val title:String,val logo :String,val appCustomParams :String,val type:String)
