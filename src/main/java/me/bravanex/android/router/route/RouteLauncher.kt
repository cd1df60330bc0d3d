/*
 * Carries one Request through its stages: the global interceptor queue, copying URI query
 * parameters into extras, route lookup by path, the route's own interceptors, and finally starting
 * an Activity or running a RouteHandler. Stages are chained through Dispatcher objects, so control
 * can pause inside an interceptor and resume whenever it calls continueRun. Outcomes reach the
 * request's RouteCallback as a Result with a code. Held requests are registered with RouteHolder
 * and unregistered when the given lifecycle reports ON_DESTROY.
 */
package me.bravanex.android.router.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import me.bravanex.android.activitylauncher.launchActivityForResult
import me.bravanex.android.router.Store
import me.bravanex.android.router.annotaions.route.InterceptorMeta
import me.bravanex.android.router.annotaions.route.RouteMeta
import me.bravanex.android.router.utils.Logger
import me.bravanex.android.router.utils.getFragmentActivity
import me.bravanex.android.router.utils.getQuery
import java.util.Queue

internal class RouteLauncher(
    private val originRequest: Request,
    private val context: Context,
    private val lifecycle: Lifecycle?
) {

    /**
     * Both callbacks are read once at construction, so changing them on the Request afterwards
     * does not affect this launch.
     */
    private val routeCallback: RouteCallback? = originRequest.routeCallback
    private val activityResultCallback = originRequest.activityResultCallback

    fun launch() {
        // Checked only when a lifecycle is given, because observers are added to that lifecycle
        // later and that must happen on the main thread.
        require(lifecycle == null || Looper.myLooper() == Looper.getMainLooper()) {
            "Method Request#start must be called on the main thread"
        }
        interceptGlobal(originRequest, object : RouteInterceptor.Dispatcher {
            override fun continueRun() {
                // Locks the URI once the global interceptors pass, so query extras, the path
                // lookup and related interceptors all see the same URI.
                originRequest.canRedirect = false
                appendExtra(originRequest)
                interceptRelated(originRequest)
            }

            override fun interrupt() {
                routeCallback?.onResult(Result(-64))
            }
        })
    }

    private fun appendExtra(request: Request) {
        val uri = request.uri.toString()
        // Every key/value pair getQuery returns for the final URI is stored with putString, after
        // any extras set earlier.
        val params = getQuery(uri)
        for ((key, value) in params) {
            request.putString(key, value)
        }
    }

    private fun interceptRelated(request: Request) {
        val path = request.uri.path
        if (path == null) {
            Logger.e("route path is null!")
            routeCallback?.onResult(Result(-67))
            return
        }
        // An unknown path ends the launch here, before any related interceptor runs.
        val meta = Store.getInstance().allRoute[path]
        if (meta == null) {
            Logger.e("route path not found")
            routeCallback?.onResult(Result(-65))
            return
        }
        handleRelated(request, meta, object : RouteInterceptor.Dispatcher {
            override fun continueRun() {
                start(request, meta)
            }

            override fun interrupt() {
                routeCallback?.onResult(Result(-64))
            }
        })
    }

    private fun interceptGlobal(request: Request, dispatcher: RouteInterceptor.Dispatcher) {
        // handleNext polls this queue, so it is consumed as the chain advances.
        handleNext(Store.getInstance().globalInterceptor, request, dispatcher)
    }

    private fun handleRelated(request: Request, meta: RouteMeta, dispatcher: RouteInterceptor.Dispatcher) {
        handleNext(Store.getInstance().getRelatedInterceptor(meta), request, dispatcher)
    }

    private fun handleNext(
        interceptors: Queue<InterceptorMeta>,
        request: Request,
        dispatcher: RouteInterceptor.Dispatcher
    ) {
        // An empty queue means every interceptor continued, so control passes to the stage's own
        // dispatcher.
        val meta = interceptors.poll()
        if (meta == null) {
            dispatcher.continueRun()
            return
        }
        // continueRun recurses to the next interceptor of the same queue, while interrupt logs and
        // forwards to the outer dispatcher, so one interrupt stops the whole chain. With a queue
        // [A, B]: A continues, B is handled, B continues, the queue is empty, and the outer
        // continueRun runs.
        val d = object : RouteInterceptor.Dispatcher {
            override fun continueRun() {
                handleNext(interceptors, request, dispatcher)
            }

            override fun interrupt() {
                Logger.w("interrupted by ${meta.destination}")
                dispatcher.interrupt()
            }
        }
        val interceptor = try {
            // A new interceptor is built per request with its no-arg constructor; a class that is
            // not a RouteInterceptor throws ClassCastException, which is caught here.
            meta.destination.newInstance() as RouteInterceptor
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // 如果拦截器构建失败，则跳过，而不是中断路由
        if (interceptor != null) {
            interceptor.handle(context, request, d)
        } else {
            Logger.e("instance ${meta.destination.name} failed, ignore this interceptor. see printStackTrace")
            dispatcher.continueRun()
        }
    }

    private fun start(request: Request, meta: RouteMeta) {
        // Activity is checked before RouteHandler, so a destination that is an Activity is always
        // started as one.
        if (Activity::class.java.isAssignableFrom(meta.destination)) {
            startActivity(request, meta)
        } else if (RouteHandler::class.java.isAssignableFrom(meta.destination)) {
            startHandler(request, meta)
        } else {
            Logger.e("not supported route @${meta.destination.name}")
            routeCallback?.onResult(Result(-66))
        }
    }

    private fun startHandler(request: Request, meta: RouteMeta) {
        val handler = meta.destination.newInstance() as? RouteHandler ?: return
        // Holding needs a callback; the handler reports its result later through RouteHolder, and
        // the observer added before handle unholds it on ON_DESTROY.
        if (meta.hold && routeCallback != null) {
            Logger.w("hold routeHandler request, developer should call RouteHandler.setResult(Result)")
            val requestKey = RouteHolder.getInstance().holdHandler(handler, routeCallback)
            lifecycle?.addObserver(KeyLifecycleEventObserver(requestKey, handler))
            handler.handle(context, request)
        } else {
            handler.handle(context, request)
            // In the synchronous path the result must be set during handle; if not, Result(-63) is
            // reported, and onRelease runs only after the callback.
            val result = handler.result ?: run {
                Logger.e("RouteHandler.setResult(Result) is not called")
                Result(-63)
            }
            routeCallback?.onResult(result)
            handler.onRelease()
        }
    }

    private fun startActivity(request: Request, meta: RouteMeta) {
        // Prefers a FragmentActivity reached from the context, so activity results can be
        // registered on it.
        val c = context.getFragmentActivity() ?: context
        // requestKey is non-null only for held requests and decides below whether the callback is
        // deferred.
        val requestKey = if (meta.hold && routeCallback != null) {
            RouteHolder.getInstance().holdActivity(request, routeCallback)
        } else {
            null
        }
        val intent = Intent(c, meta.destination)
        intent.putExtras(request.extra)
        // Non-zero flags replace the intent's flags instead of being added to them.
        if (request.flags != 0) {
            intent.flags = request.flags
        }
        request.action?.let {
            intent.action = it
        }
        if (c !is Activity) {
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Logger.e("current context is ${c.javaClass.name}, you should use context of activity")
        }
        // Result delivery works only through a FragmentActivity; otherwise the activity is started
        // normally and the callback immediately gets RESULT_CANCELED with null data.
        if (activityResultCallback != null && c is FragmentActivity) {
            c.launchActivityForResult(intent, request.options) {
                activityResultCallback.onActivityResult(it)
            }
        } else {
            c.startActivity(intent, request.options?.toBundle())
            if (activityResultCallback != null) {
                Logger.e("activityResultCallback is ignored, ${c.javaClass.name} is not FragmentActivity.")
                activityResultCallback.onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
            }
        }
        // For a held request the callback is deferred until RouteHolder releases it; otherwise
        // Result() is reported right after the activity starts.
        if (requestKey != null) {
            Logger.w("hold activity request, developer should call RouteHolder.releaseActivity(Activity,Result)")
            lifecycle?.addObserver(KeyLifecycleEventObserver(requestKey, null))
        } else {
            routeCallback?.onResult(Result())
        }
    }

    /**
     * One observer per held request, keyed by the RouteHolder key, with an optional handler to
     * release when the owner is destroyed.
     */
    private class KeyLifecycleEventObserver(
        private val requestKey: String,
        private var handler: RouteHandler?
    ) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The handler gets onRelease only when unHold returns true, and the reference is
                // then dropped so it is never released twice.
                val isHandlerBecauseActivityIsDestroy = RouteHolder.getInstance().unHold(requestKey)
                source.lifecycle.removeObserver(this)
                if (isHandlerBecauseActivityIsDestroy) {
                    handler?.onRelease()
                }
                handler = null
            }
        }

    }

}
