/*
 * Bit-rate callback object for the player; each invocation takes no action.
 */
package com.torvarex.moudle_live

import com.zalsatia.media.player.utils.XVideoBitRate

object LivePlayBitRateListener : (XVideoBitRate) -> Unit {
    override fun invoke(it: XVideoBitRate) {
    }
}
