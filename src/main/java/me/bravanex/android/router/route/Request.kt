/*
 * Mutable builder for one route request: it holds the target URI, intent flags, action, activity
 * options and two callbacks, plus extras from DataExtras, and every setter returns the same object
 * for chaining. A start overload hands it to RouteLauncher with a context and an optional
 * lifecycle. The launcher clears canRedirect once the global interceptors pass, so setRedirect
 * only changes the URI before that point.
 */
package me.bravanex.android.router.route

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import me.bravanex.android.router.base.DataExtras
import me.bravanex.android.router.utils.Logger
import me.bravanex.android.router.utils.getFragmentActivity

class Request(uri: Uri) : DataExtras<Request>() {

    var uri: Uri = uri
        private set

    /**
     * Exposed as a plain field so RouteLauncher can lock redirects after the global interceptor
     * stage.
     */
    @JvmField
    internal var canRedirect = true

    internal var flags = 0
        private set

    internal var action: String? = null
        private set

    internal var options: ActivityOptionsCompat? = null
        private set

    internal var routeCallback: RouteCallback? = null
        private set

    internal var activityResultCallback: ActivityResultCallback<ActivityResult>? = null
        private set

    /**
     * A null argument sets Uri.EMPTY rather than keeping the old URI.
     */
    open fun setRedirect(uri: String?): Request = apply {
        if (canRedirect) {
            this.uri = if (uri == null) Uri.EMPTY else Uri.parse(uri)
        } else {
            Logger.e("can not redirect")
        }
    }

    /**
     * OR-ed into the existing flags, whereas setFlags replaces them; while flags stay 0
     * RouteLauncher leaves the intent's flags untouched.
     */
    open fun addFlags(flags: Int): Request = apply { this.flags = this.flags or flags }

    open fun setFlags(flags: Int): Request = apply { this.flags = flags }

    open fun setAction(action: String): Request = apply { this.action = action }

    open fun setOptions(options: ActivityOptionsCompat): Request = apply { this.options = options }

    open fun setRouteCallback(callback: RouteCallback): Request = apply { this.routeCallback = callback }

    open fun setActivityResultCallback(callback: ActivityResultCallback<ActivityResult>): Request = apply {
        this.activityResultCallback = callback
    }

    /**
     * The activity's lifecycle is what later releases held requests when it is destroyed.
     */
    open fun start(activity: FragmentActivity) = RouteLauncher(this, activity, activity.lifecycle).launch()

    /**
     * requireActivity throws if the fragment is not attached, so this must be called while it is.
     */
    open fun start(fragment: Fragment): Unit = RouteLauncher(
        this,
        fragment.requireActivity(),
        fragment.lifecycle
    )
        .launch()

    @JvmOverloads
    open fun start(context: Context, lifecycle: Lifecycle? = null) {
        val fa = context.getFragmentActivity()
        if (fa != null) {
            start(fa)
        } else {
            RouteLauncher(this, context, lifecycle).launch()
        }
    }

}
