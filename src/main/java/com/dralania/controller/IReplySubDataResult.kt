package com.dralania.controller

import com.dralania.model.reply.ReplySubDataResult

/** Answer of the request for the replies under one reply of a politics item. */
interface IReplySubDataResult {
    fun getReplySubDataResult(state: Boolean, data: ReplySubDataResult?)
}
