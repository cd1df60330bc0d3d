package com.fenralia.app.newsmodule.utils.spider

/**
 * An IAttentionCall for a follow button: clickCallBackFollow gets the follow state the server
 * agreed to (true once followed, false once unfollowed).
 */
abstract class OnFollowOrNotListener : IAttentionCall {
    override fun onAttentionResult(attention: Boolean) {
        clickCallBackFollow(attention)
    }

    abstract fun clickCallBackFollow(isFollow: Boolean)
}
