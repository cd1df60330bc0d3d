package me.bravanex.android.router.route

/**
 * The outcome of a route: 0 when it reached its destination, or a failure code (-63 a handler set
 * no result, -64 interrupted by an interceptor, -65 no such route, -66 an unsupported destination,
 * -67 no path).
 */
class Result @JvmOverloads constructor(val code: Int = 0) {

    override fun toString(): String = "Result(code=$code)"
}
