/*
 * Callback for ad image taps, where the item is null if none was set.
 */
package com.zalsatia.media.player.controller.component.ad

import com.zalsatia.media.player.utils.XAdItem

fun interface OnAdClickListener {
    fun onAdClick(adItem: XAdItem?)
}
