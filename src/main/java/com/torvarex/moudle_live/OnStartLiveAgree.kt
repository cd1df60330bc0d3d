/*
 * Forwards a new permission grant, or permissions already held, to LiveManagerActivity.start with
 * the stored address and orientation. A refusal does nothing.
 */
package com.torvarex.moudle_live

import com.fenralia.app.model.interfaces.IPermissionsAgree

class OnStartLiveAgree(private val activity:LiveManagerActivity,private val steam:String?,private val orientation:Int):IPermissionsAgree {
    override fun onAgree() {
        activity.start(steam,orientation)
    }

    override fun hasPermissions() {
        activity.start(steam,orientation)
    }

    override fun onRefuse() {
    }
}
