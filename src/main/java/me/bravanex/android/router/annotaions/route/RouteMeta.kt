package me.bravanex.android.router.annotaions.route

/**
 * One registered route: the class it opens (an Activity or a RouteHandler), whether its caller's
 * RouteCallback waits for a result the destination reports later (hold), and the names of the
 * interceptors that guard it.
 */
class RouteMeta @JvmOverloads constructor(
    val destination: Class<*>,
    val hold: Boolean = false,
    val interceptors: List<String> = emptyList()
)
