/*
 * Gives the player library a factory where every XIjkPlayer it creates shares one
 * hardware-decoding choice, fixed at construction.
 */
package com.zalsatia.media.player.config

import android.content.Context

import xyz.doikki.videoplayer.player.PlayerFactory

class XIjkPlayerFactory(val hardware: Boolean) : PlayerFactory<XIjkPlayer>() {

    override fun createPlayer(context: Context): XIjkPlayer {
        return XIjkPlayer(context, hardware)
    }
}
