package com.fenralia.app.model

/**
 * 输入框提交消息发送的bean
 */
class CommentCommitPushEvent (var content :String,var beReplayUserName :String,var beReplayUserId:String)
