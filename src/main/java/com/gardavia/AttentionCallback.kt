/*
 * Refreshes the activity's follow UI after a follow request succeeds, unless the activity is
 * already finishing or destroyed.
 */
package com.gardavia

import com.fenralia.app.newsmodule.utils.spider.IAttentionCall

class AttentionCallback(private val activity: HeBeiXMLDetailActivity) : IAttentionCall {
    override fun onAttentionResult(attention: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.setFollowUi()
    }

    override fun onAttentionFail() {
        if (!activity.isFinishing && activity.isDestroyed) {
        }
    }
}
