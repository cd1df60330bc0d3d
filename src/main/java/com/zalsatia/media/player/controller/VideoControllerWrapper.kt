/*
 * Holds at most one concrete controller, chosen by a type code, and forwards every
 * IXPlayerController call to it. initControllerByType builds a StandardVideoController or a
 * VRStandardVideoController, or empties the slot. Until a controller is built, or after UNDEFINED
 * is chosen, every forwarded call does nothing and controllerInstance is null.
 */
package com.zalsatia.media.player.controller

import android.content.Context
import com.zalsatia.media.player.XPlayer

import com.zalsatia.media.player.utils.interfaces.OnVisibilityChangedListener

import xyz.doikki.videoplayer.controller.IControlComponent

class VideoControllerWrapper(val context: Context) :IXPlayerController {

    var controller: IXPlayerController? = null

    /**
     * Starts at CONTROLLER_UNDEFINED, so asking for UNDEFINED first returns false and leaves
     * controller null.
     */
    var type = XPlayer.CONTROLLER_UNDEFINED

    fun initControllerByType(type: Int):Boolean {
        // Asking for the current type again returns false and keeps the existing controller, so
        // the components and listeners added to it survive. A real change builds a new controller
        // and drops the old one together with everything added to it.
        if (this.type == type) return  false
        this.type = type
        // A code matching no branch still updates type and returns true, but it leaves the
        // previous controller in place.
        when (type) {
            XPlayer.CONTROLLER_NORMAL -> {
                controller = StandardVideoController(context)
            }
            XPlayer.CONTROLLER_VR -> {
                controller = VRStandardVideoController(context)
            }
            XPlayer.CONTROLLER_UNDEFINED -> {
                controller = null
            }
        }
        return true
    }

    override fun setGestureEnabled(gestureEnabled: Boolean) {
        controller?.setGestureEnabled(gestureEnabled)
    }

    override fun setCanChangePosition(canChangePosition: Boolean) {
        controller?.setCanChangePosition(canChangePosition)
    }

    override fun setEnableInNormal(enableInNormal: Boolean) {
        controller?.setEnableInNormal(enableInNormal)
    }

    override fun removeAllControlComponent() {
        controller?.removeAllControlComponent()
    }

    override fun addControlComponent(vararg component: IControlComponent?) {
        // The spread operator passes the array on as separate varargs rather than as a single
        // element.
        controller?.addControlComponent(*component)
    }

    override fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener) {
        controller?.setOnVisibilityChangedListener(listener)
    }

    override val controllerInstance: BaseVideoControllerExt?
        get() = controller?.controllerInstance

    override fun toggleShowState() {
        controller?.toggleShowState()
    }

    override fun toggleFullScreen() {
        controller?.toggleFullScreen()
    }
}
