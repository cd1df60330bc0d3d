/*
 * Updates LivePlayActivity's attention label from a follow-status result. The label is made
 * visible, then shows the followed text in grey or white depending on the stored LIVE_STYLE, or
 * the follow text in red.
 */
package com.torvarex.moudle_live

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.tencent.mmkv.MMKV

class LivePlayAttentionCall(private val activity: LivePlayActivity) : IAttentionCall {

    override fun onAttentionResult(attention: Boolean) {
        // The result can arrive after the player has closed; in that case the views are left
        // untouched.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.findViewById<TextView>(R.id.attentionIV).visibility = View.VISIBLE
        if (attention) {
            activity.findViewById<TextView>(R.id.attentionIV).setText("已关注")
            // LIVE_STYLE 1 picks grey. Any other stored value, including an unset key read as 0,
            // picks white.
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                activity.findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#A8ACBC"))
            } else {
                activity.findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#FFFFFF"))
            }
        } else {
            activity.findViewById<TextView>(R.id.attentionIV).setText("关注")
            activity.findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#D43D3D"))
        }

    }

    override fun onAttentionFail() {
        if(activity.isFinishing || activity.isDestroyed) return
    }

}
