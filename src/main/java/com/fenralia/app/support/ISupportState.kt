package com.fenralia.app.support

interface ISupportState {
    /**
     * Reports whether the implementer is in the supported state.
     */
    fun isSupport(): Boolean

}
