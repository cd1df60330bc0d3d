package com.talberio.pickersdk.interfaces

/** Told when the upload tasks of a service have changed. */
interface NotifyServiceTask {
    fun notifyTask()
}
