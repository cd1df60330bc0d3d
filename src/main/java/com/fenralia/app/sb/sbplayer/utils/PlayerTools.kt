package com.fenralia.app.sb.sbplayer.utils

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER

/**
 * Builds the bare ijk players that the small players (list preview, voice answers) drive themselves.
 */
object PlayerTools {
    /**
     * @param hardware decode with MediaCodec (H.264 and HEVC) instead of software
     */
    @JvmStatic
    fun createIJKPlayer(hardware: Boolean): IMediaPlayer = IjkMediaPlayer().apply {
        setOption(OPT_CATEGORY_PLAYER, "mediacodec", if (hardware) 1L else 0L)
        setOption(OPT_CATEGORY_PLAYER, "mediacodec-hevc", if (hardware) 1L else 0L)
        setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L)
    }
}
