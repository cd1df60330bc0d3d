/*
 * Callback hooks with empty default bodies, so implementers override only the ones they need.
 */
package com.fenralia.app.model.interfaces

interface GoSettingListener {

    fun onShow() {}

    fun onCancle() {}

    fun onSetPermission() {}
}
