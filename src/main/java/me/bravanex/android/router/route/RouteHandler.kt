package me.bravanex.android.router.route

import android.content.Context

/**
 * A route destination that is code, not a screen. handle does the work and calls setResult: at
 * once for an ordinary route, or later (through RouteHolder) for a held one.
 */
abstract class RouteHandler {

    private var mResult: Result? = null

    val result: Result?
        get() = mResult

    abstract fun handle(context: Context, request: Request)

    fun setResult(result: Result) {
        mResult = result
        RouteHolder.getInstance().releaseHandler(this, result)
    }

    /** Called once the route is over; frees what handle kept. */
    open fun onRelease() {
    }
}
