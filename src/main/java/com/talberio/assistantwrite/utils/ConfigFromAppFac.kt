package com.talberio.assistantwrite.utils

/** Settings the host app hands the writing module: whether it writes in the simple mode. */
object ConfigFromAppFac {
    private var simple = false

    /** Simple mode hides the scheduled publish and offline times. */
    val appWriteIsSimple: Boolean
        get() = simple

    @JvmStatic
    fun setAppWriteIsSimple(appWriteIsSimple: Boolean) {
        simple = appWriteIsSimple
    }
}
