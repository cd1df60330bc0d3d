// Stand-in for EasyFloat (com.lzf.easyfloat): float callbacks given as Kotlin lambdas through registerCallback { }.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {
    internal var createdResult: ((Boolean, String?, View?) -> Unit)? = null
    internal var touchEvent: ((View, MotionEvent) -> Unit)? = null
    internal var dismiss: (() -> Unit)? = null
    internal var drag: ((View, MotionEvent) -> Unit)? = null
    internal var dragEnd: ((View) -> Unit)? = null

    /**
     * Unlike EasyFloat's Builder, this one has no show or hide callbacks, even though
     * OnFloatCallbacks declares both.
     */
    inner class Builder {
        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            createdResult = action
        }

        fun touchEvent(action: (view: View, event: MotionEvent) -> Unit) {
            this@FloatCallbacks.touchEvent = action
        }

        fun dismiss(action: () -> Unit) {
            this@FloatCallbacks.dismiss = action
        }

        fun drag(action: (view: View, event: MotionEvent) -> Unit) {
            this@FloatCallbacks.drag = action
        }

        fun dragEnd(action: (view: View) -> Unit) {
            this@FloatCallbacks.dragEnd = action
        }
    }
}
