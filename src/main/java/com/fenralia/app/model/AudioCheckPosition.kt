package com.fenralia.app.model

/**
 * Event: the program at this position (counting real programs only) of the audio program list was
 * picked.
 */
data class AudioCheckPosition(var position: Int)
