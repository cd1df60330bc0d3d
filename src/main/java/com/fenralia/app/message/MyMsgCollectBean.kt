/*
 * Holds one record that pairs relation and user fields (id, nickname, logo, add time, author) with
 * the related article, comment and interaction objects. Every field is read-only and non-null.
 */
package com.fenralia.app.message

data class MyMsgCollectBean(val praiseId:Long,
                            val relationId:Long,
                            val type:Int,
                            val userId:String,
                            val userNickName:String,
                            val userLogo:String,
                            val addTime:String,
                            val authorId:String,
                            val article:PressArticleDto,
                            val comment:PressCommentDto,
                            val interaction:PressInteractionDto)
