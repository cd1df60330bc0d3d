/*
 * A route proceeds only when handle calls continueRun on its Dispatcher; interrupt sends
 * Result(-64) to the route callback instead.
 */
package me.bravanex.android.router.route

import android.content.Context
import me.bravanex.android.router.annotaions.route.IRouteInterceptor

interface RouteInterceptor : IRouteInterceptor {

    interface Dispatcher {

        fun continueRun()

        fun interrupt()

    }

    fun handle(context: Context, request: Request, dispatcher: Dispatcher)

}
