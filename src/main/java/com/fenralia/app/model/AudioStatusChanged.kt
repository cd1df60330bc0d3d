/*
 * Data class holding one mutable playing flag, with value-based equals, hashCode and copy.
 */
package com.fenralia.app.model

data class AudioStatusChanged(var playing: Boolean)
