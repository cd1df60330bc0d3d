package me.bravanex.android.router.route

import android.app.Activity
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The held routes: their callbacks wait until the destination reports a result
 * (RouteHandler.setResult, or releaseActivity from the started Activity) or its caller is destroyed.
 */
class RouteHolder private constructor() {

    private val handlers = ConcurrentHashMap<String, RouteHandler>()
    private val callbacks = ConcurrentHashMap<String, RouteCallback>()

    fun holdHandler(handler: RouteHandler, callback: RouteCallback): String {
        val key = UUID.randomUUID().toString()
        handlers[key] = handler
        callbacks[key] = callback
        return key
    }

    /** The key goes to the Activity as the extra KEY_REQUEST, so releaseActivity finds the callback. */
    fun holdActivity(request: Request, callback: RouteCallback): String {
        val key = UUID.randomUUID().toString()
        request.putString(KEY_REQUEST, key)
        callbacks[key] = callback
        return key
    }

    /** Drops the hold; true when it was still waiting. */
    fun unHold(requestKey: String): Boolean {
        handlers.remove(requestKey)
        return callbacks.remove(requestKey) != null
    }

    /** A held handler's result goes to its callback and the handler is released; unheld ones are left alone. */
    fun releaseHandler(handler: RouteHandler, result: Result) {
        val key = handlers.entries.firstOrNull { it.value === handler }?.key ?: return
        handlers.remove(key)
        callbacks.remove(key)?.onResult(result)
        handler.onRelease()
    }

    /** Called by an Activity started by a held route, to send its result back. */
    fun releaseActivity(activity: Activity, result: Result) {
        val key = activity.intent?.getStringExtra(KEY_REQUEST) ?: return
        callbacks.remove(key)?.onResult(result)
    }

    companion object {
        const val KEY_REQUEST = "router_request_key"

        private val INSTANCE = RouteHolder()

        @JvmStatic
        fun getInstance(): RouteHolder = INSTANCE
    }
}
