package com.fenralia.app.newsmodule.utils.spider

/**
 * Answer to a follow or unfollow request (FollowKit.followOrNot): the new follow state once the
 * server agreed, or the failure. A caller that needs neither passes `object : IAttentionCall {}`.
 */
interface IAttentionCall {
    fun onAttentionResult(attention: Boolean) {}

    fun onAttentionFail() {}
}
