/*
 * Receives the old and new selected rows after a row click.
 */
package com.zalsatia.media.player.utils.adapter

interface OnItemClickListener {
    fun onItemClick(lastPosition: Int, position: Int)
}
