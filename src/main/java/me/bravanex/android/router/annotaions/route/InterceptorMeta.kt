package me.bravanex.android.router.annotaions.route

/** One registered interceptor: its name (what a RouteMeta lists) and its class. */
class InterceptorMeta(val name: String, val destination: Class<*>)
