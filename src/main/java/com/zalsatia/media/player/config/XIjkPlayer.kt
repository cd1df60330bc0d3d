/*
 * Configures the ijkplayer native player that the IjkPlayer base class wraps. setOptions first
 * applies the base defaults, then sets its own player and format options, including buffering
 * water marks. The hardware constructor flag decides whether MediaCodec decoding is switched on.
 * getIjkMediaPlayer hands out the underlying native player, so callers can reach settings the base
 * wrapper does not expose.
 */
package com.zalsatia.media.player.config

import android.content.Context

import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_FORMAT
import tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER
import tv.danmaku.ijk.media.player.IjkMediaPlayer.SDL_FCC_RV32

import xyz.doikki.videoplayer.ijk.IjkPlayer

class XIjkPlayer(context: Context, val hardware: Boolean) : IjkPlayer(context) {

    override fun setOptions() {
        // The base defaults run first, so the options below are applied after them.
        super.setOptions()
        mMediaPlayer.apply {
            setOption(OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0)
            setOption(OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0)
            setOption(OPT_CATEGORY_PLAYER, "overlay-format", SDL_FCC_RV32.toLong())
            setOption(OPT_CATEGORY_FORMAT, "analyzemaxduration", 1000000L)
            setOption(OPT_CATEGORY_FORMAT, "flush_packets", 1)
            setOption(OPT_CATEGORY_PLAYER, "framedrop", 1)
            setOption(OPT_CATEGORY_PLAYER, "max-fps", 30)
            setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
            setOption(OPT_CATEGORY_PLAYER, "soundtouch", 1)
            setOption(OPT_CATEGORY_PLAYER, "framedrop", 5)

            //采用了缓冲进度加载视频；续播策略
            setOption(OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", 500);
            setOption(OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", 2000);
            setOption(OPT_CATEGORY_PLAYER, "last-high-water-mark-ms", 5000);

            // The general and HEVC-specific MediaCodec switches both follow hardware, so false
            // keeps all decoding in software.
            setOption(OPT_CATEGORY_PLAYER, "mediacodec", if (hardware) 1 else 0)
            setOption(OPT_CATEGORY_PLAYER, "mediacodec-hevc", if (hardware) 1 else 0)
        }
    }

    /**
     * Returns the same instance the base class holds in mMediaPlayer, which is the one setOptions
     * configured.
     */
    fun getIjkMediaPlayer(): IjkMediaPlayer {
        return mMediaPlayer;
    }

}
