package com.fenralia.app.controller.live

/** One programme of a channel's guide, as a mark for the player: name and start time. */
class ProgramMod(private val name: String?, private val startTime: String?) : IProgram {
    override fun getProgramName(): String? = name
    override fun getProgramStartTime(): String? = startTime
}
