/*
 * Once floating-window permission is granted, shows the header player's first video item in a
 * floating window and finishes the activity; a denied permission changes nothing.
 */
package com.gardavia

import com.gardavia.view.VideoFloatManager
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.fenralia.app.newsmodule.R
import com.zalsatia.media.player.MultiPlayer

internal class ShowFloatOnPermission(private val activity: HeBeiXMLDetailActivity) : OnPermissionResult {
    override fun permissionResult(isOpen: Boolean) {
        if (!isOpen) return
        VideoFloatManager.getInstance(activity)
                .show(1000,
                        activity.findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.videoItems[0])
        activity.finish()
    }
}
