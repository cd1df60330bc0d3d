/*
 * Plain class holding one mutable playing flag, compared by identity rather than value.
 */
package com.fenralia.app.model

class VideoPlay(var playing: Boolean)
