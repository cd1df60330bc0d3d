/*
 * Holds one report item as an immutable data class whose fields are all non-null.
 */
package com.fenralia.app.message

/**
 * Equality and hashing compare all fifteen constructor values.
 */
data class MsgReportItem(val id:Long,val title:String,val type:Int,val resourceType:String,val catalogId:Long,val logo:String,
                         val appCustomParams:String,val publishDate:String,val duration:String,val referSourceId:Long,
                         val author:String,val authorId:String,val referName:String,
                         val authorNickName:String,val authorAvatar:String)
