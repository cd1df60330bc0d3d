/*
 * A bit-rate selection callback that ignores the chosen XVideoBitRate entirely.
 */
package com.gardavia

import com.zalsatia.media.player.utils.XVideoBitRate

internal object BitRateSelectAction : Function1<XVideoBitRate, Unit> {
    override fun invoke(xVideoBitRate: XVideoBitRate) {}
}
