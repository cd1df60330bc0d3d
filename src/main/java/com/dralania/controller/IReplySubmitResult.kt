package com.dralania.controller

/** Answer of sending a reply: whether the server took it. */
interface IReplySubmitResult {
    fun replySubmitResult(state: Boolean)
}
