package com.fenralia.app.model

import com.fenralia.app.model.news.ProgramListItem

/**
 * 节目单图文点击
 * @property url String
 * @property hashCode Int
 * @constructor
 */
data class ProgramClick(var url:String,val hashCode:Int,val programListItem :ProgramListItem?)
