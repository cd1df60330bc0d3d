/*
 * Receives the Result a route ends with.
 */
package me.bravanex.android.router.route

fun interface RouteCallback {
    fun onResult(result: Result)
}
