/*
 * Keeps one flag, resumeOnGain, between focus callbacks. It is set only when a short loss pauses
 * audio that was playing, and it is cleared by a lasting loss, by abandonFocus, and when a gain
 * acts on it, so a gain restarts play only after this helper's own pause. Pausing and playing go
 * through the media controller's transport controls, while volume is set on the player directly.
 */
package com.torvarex.audioserver

import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Audio focus for the audio service: playing asks for focus; a lasting loss pauses through the
 * media controller, a short loss pauses and resumes when focus comes back, ducking lowers the volume.
 */
class AudioFocusHelper(
    context: Context,
    private val mediaPlayer: IjkMediaPlayer,
    private val mediaController: MediaController
) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var resumeOnGain = false

    fun requestFocus(): Boolean =
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun abandonFocus() {
        resumeOnGain = false
        audioManager.abandonAudioFocus(this)
    }

    /**
     * A gain first restores full volume, undoing any duck. A short loss while already paused
     * leaves the flag false, so the later gain does not start playback.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                mediaPlayer.setVolume(1f, 1f)
                if (resumeOnGain) {
                    resumeOnGain = false
                    mediaController.transportControls.play()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> mediaPlayer.setVolume(0.2f, 0.2f)
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (mediaPlayer.isPlaying) {
                    resumeOnGain = true
                    mediaController.transportControls.pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                resumeOnGain = false
                mediaController.transportControls.pause()
            }
        }
    }
}
