/*
 * The common controller surface that VideoControllerWrapper forwards to a concrete controller:
 * toggles for gestures, seeking and normal mode, adding and removing components, a visibility
 * listener, and toggles for showing and full screen.
 */
package com.zalsatia.media.player.controller

import com.zalsatia.media.player.utils.interfaces.OnVisibilityChangedListener

import xyz.doikki.videoplayer.controller.IControlComponent

interface IXPlayerController {
    fun setGestureEnabled(gestureEnabled: Boolean)

    fun setCanChangePosition(canChangePosition: Boolean)

    fun setEnableInNormal(enableInNormal: Boolean)

    fun removeAllControlComponent()

    fun addControlComponent(vararg component: IControlComponent?)

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener)

    /**
     * Can be null; the wrapper returns null when it holds no controller.
     */
    val controllerInstance: BaseVideoControllerExt?

    fun toggleShowState()

    fun toggleFullScreen()
}
