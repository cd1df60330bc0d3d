/*
 * Immutable pair of a display title and an integer value.
 */
package com.fenralia.app.newsmodule.activity.audio

data class SelectProgramItem(val title:String,val value:Int)
