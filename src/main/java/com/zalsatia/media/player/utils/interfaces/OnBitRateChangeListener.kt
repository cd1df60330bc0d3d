/*
 * Listener for bit-rate and speed switches. In both change callbacks the previous value may be
 * null and the new one never is, and a separate callback carries a Boolean toggle.
 */
package com.zalsatia.media.player.utils.interfaces

import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoSpeed

interface OnBitRateChangeListener {
    fun onBitRateChange(before: XVideoBitRate?, after: XVideoBitRate)

    fun onSpecialBitRateChange(open: Boolean)

    fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed)
}
