package com.fenralia.app.controller.live

/** A programme mark on a live player's look-back bar: its name and start time (as the guide gives it). */
interface IProgram {
    fun getProgramName(): String?
    fun getProgramStartTime(): String?
}
