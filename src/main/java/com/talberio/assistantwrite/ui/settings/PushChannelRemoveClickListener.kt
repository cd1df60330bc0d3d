/*
 * Removes one push-channel row from the WeChat container and drops the matching PushChannel from
 * the manuscript's channel list; if that list is null, only the row is removed.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.View
import android.widget.LinearLayout
import com.talberio.assistantwrite.R
import com.talberio.repository.model.PushChannel

internal class PushChannelRemoveClickListener(
    private val itemView: View,
    private val channel: PushChannel,
    private val activity: NextSettingActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.findViewById<LinearLayout>(R.id.weChatContainer).removeView(itemView)
        activity.manuscript.pushChannels?.remove(channel)
    }
}
