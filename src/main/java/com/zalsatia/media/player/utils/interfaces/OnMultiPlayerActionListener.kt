/*
 * Listener keyed by string player ids, told when the main player changes or a player is removed.
 */
package com.zalsatia.media.player.utils.interfaces

interface OnMultiPlayerActionListener {
    fun onMainPlayerChanged(id: String)
    fun onPlayerRemoved(id: String)
}
