/*
 * Single-method callback that receives one integer index.
 */
package com.zalsatia.media.player

interface BitRateIndexListener {
    fun onBitRateIndex(index:Int)
}
