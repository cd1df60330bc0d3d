package me.bravanex.android.router

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import me.bravanex.android.router.annotaions.route.InterceptorMeta
import me.bravanex.android.router.annotaions.route.RouteMeta

/** The route table: routes by path, the interceptors every route passes and those named by routes. */
class Store private constructor() {

    val allRoute: MutableMap<String, RouteMeta> = ConcurrentHashMap()

    private val globals = CopyOnWriteArrayList<InterceptorMeta>()
    private val named = ConcurrentHashMap<String, InterceptorMeta>()

    /** A new queue on every read, in the order they were added: a launch consumes it. */
    val globalInterceptor: Queue<InterceptorMeta>
        get() = LinkedList(globals)

    /** The interceptors meta names, in its order; names never registered are left out. */
    fun getRelatedInterceptor(meta: RouteMeta): Queue<InterceptorMeta> =
        LinkedList(meta.interceptors.mapNotNull { named[it] })

    companion object {
        private val INSTANCE = Store()

        @JvmStatic
        fun getInstance(): Store = INSTANCE
    }
}
