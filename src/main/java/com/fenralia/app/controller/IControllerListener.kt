package com.fenralia.app.controller

/**
 * What a player's bottom bar ([IBottomController]) asks of the player.
 */
interface IControllerListener {
    fun onStartTrackingTouch()
    /** @param progress the seek bar's progress on release, in the units of onUpdateVideoTimes */
    fun onStopTrackingTouch(progress: Int)
    fun showController()
    fun hideController()
    fun onPlayButtonClick()
    fun onFullScreenButtonClick()
    fun onPlayTimesClick()
    fun onQualityClick()
    /** true when the time labels show hours */
    fun timeShowHour(): Boolean
}
