/*
 * Forwards a share-panel click to the event bus as a RefreshEvent with code 1 and the clicked
 * string, but only while the context is a MediaAuthorDetailActivity.
 */
package com.lanmelor.details.adapter

import android.content.Context

import com.fenralia.app.newsmodule.utils.share.MemberPosterShare
import com.utils.RefreshEvent
import com.lanmelor.details.MediaAuthorDetailActivity

import org.greenrobot.eventbus.EventBus

class ShareLabelListener(private val context: Context) : MemberPosterShare.MemberShareClickListener {
    override fun onClick(string: String) {
        when (context) {
            is MediaAuthorDetailActivity -> {
                EventBus.getDefault().post(RefreshEvent(1, string))
            }
        }

    }
}
