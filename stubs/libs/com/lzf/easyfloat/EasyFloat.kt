// Stand-in for EasyFloat (com.lzf.easyfloat): floating windows built from a layout, looked up by tag. A CURRENT_ACTIVITY float
// lies over one Activity's content; a FOREGROUND float is a system overlay (it needs the overlay permission) shown while the
// app has a started Activity. Floats can be dragged and snap to a screen side when released.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import kotlin.math.abs

class EasyFloat {

    companion object {
        private val floats = HashMap<String?, FloatWindow>()
        private val startedActivities = HashSet<Activity>()
        private var lifecycleWatched = false

        @JvmStatic
        fun with(context: Context) = Builder(context)

        @JvmStatic
        fun appFloatIsShow(tag: String?): Boolean = floats[tag]?.isShowing() == true

        @JvmStatic
        fun dismissAppFloat(tag: String?) {
            floats[tag]?.dismiss()
        }

        @JvmStatic
        fun hideAppFloat(tag: String?) {
            floats[tag]?.setShown(false, byUser = true)
        }

        @JvmStatic
        fun showAppFloat(tag: String?) {
            floats[tag]?.setShown(true, byUser = true)
        }

        @JvmStatic
        fun dismiss(activity: Activity, tag: String?) = dismissAppFloat(tag)

        @JvmStatic
        fun hide(activity: Activity, tag: String?) = hideAppFloat(tag)

        @JvmStatic
        fun show(activity: Activity, tag: String?) = showAppFloat(tag)

        /** The float's content has grown: it is laid out again and kept at its side. */
        @JvmStatic
        fun open(tag: String?) {
            floats[tag]?.relayout()
        }

        /** The float's content has shrunk: it is laid out again and kept at its side. */
        @JvmStatic
        fun packUp(tag: String?) {
            floats[tag]?.relayout()
        }

        private fun watchForeground(context: Context) {
            if (context is Activity) startedActivities.add(context)
            if (lifecycleWatched) return
            lifecycleWatched = true
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    startedActivities.add(activity)
                    floats.values.filter { it.showPattern == ShowPattern.FOREGROUND }.forEach { it.setShown(true, byUser = false) }
                }

                override fun onActivityStopped(activity: Activity) {
                    startedActivities.remove(activity)
                    if (startedActivities.isEmpty()) floats.values.filter { it.showPattern == ShowPattern.FOREGROUND }.forEach { it.setShown(false, byUser = false) }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {
                    floats.values.filter { it.host === activity }.forEach { it.dismiss() }
                }
            })
        }
    }

    class Builder(private val context: Context) {
        private var tag: String? = null
        private var x = 0
        private var y = 0
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private var dragEnable = true
        private var sidePattern = SidePattern.DEFAULT
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var callbacks: OnFloatCallbacks? = null
        private var floatCallbacks: FloatCallbacks? = null

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun setLocation(x: Int, y: Int) = apply { this.x = x; this.y = y }

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply { this.layoutId = layoutId; this.invokeView = invokeView }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
            floatCallbacks = FloatCallbacks().also { it.Builder().builder() }
        }

        /** Creates and shows the float; a tag already in use, a missing Activity or a refused permission is reported through createdResult. */
        fun show() {
            if (floats.containsKey(tag)) return created(false, "Tag $tag already exists", null)
            if (showPattern == ShowPattern.CURRENT_ACTIVITY && context !is Activity) return created(false, "An Activity is needed", null)
            if (showPattern == ShowPattern.FOREGROUND && !PermissionUtils.checkPermission(context)) {
                if (context !is Activity) return created(false, "No overlay permission", null)
                PermissionUtils.requestPermission(context, object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) create() else created(false, "No overlay permission", null)
                    }
                })
                return
            }
            create()
        }

        private fun created(ok: Boolean, msg: String?, view: View?) {
            callbacks?.createdResult(ok, msg, view)
            floatCallbacks?.createdResult?.invoke(ok, msg, view)
        }

        private fun create() {
            val window = FloatWindow(context, tag, showPattern, sidePattern, dragEnable, callbacks, floatCallbacks)
            val view = LayoutInflater.from(context).inflate(layoutId, window.frame, false)
            window.frame.addView(view)
            floats[tag] = window
            watchForeground(context)
            invokeView?.invoke(view)
            window.attach(x, y)
            created(true, null, view)
        }
    }

    internal class FloatWindow(
        context: Context, private val tag: String?, val showPattern: ShowPattern, private val side: SidePattern,
        private val dragEnable: Boolean, private val callbacks: OnFloatCallbacks?, private val floatCallbacks: FloatCallbacks?
    ) {
        val host: Activity? = if (showPattern == ShowPattern.CURRENT_ACTIVITY) context as Activity else null
        private val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        /**
         * The window type is always TYPE_APPLICATION_OVERLAY, which exists only from Android 8.0
         * (API 26); EasyFloat falls back to TYPE_PHONE on older versions.
         */
        private val params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.START }
        private var hiddenByUser = false
        val frame: FrameLayout = DragFrame(context)

        fun attach(x: Int, y: Int) {
            if (host != null) {
                (host.window.decorView as ViewGroup).addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            } else {
                params.x = x
                params.y = y
                windowManager.addView(frame, params)
            }
            moveTo(x, y)
        }

        private fun position(): IntArray = if (host != null) intArrayOf(frame.translationX.toInt(), frame.translationY.toInt()) else intArrayOf(params.x, params.y)

        fun moveTo(x: Int, y: Int) {
            if (host != null) {
                frame.translationX = x.toFloat()
                frame.translationY = y.toFloat()
            } else if (frame.isAttachedToWindow) {
                params.x = x
                params.y = y
                windowManager.updateViewLayout(frame, params)
            }
        }

        fun snapToSide() {
            val screenWidth = frame.resources.displayMetrics.widthPixels
            val (x, y) = position().let { it[0] to it[1] }
            val right = screenWidth - frame.width
            // LEFT and RIGHT move the float to that side only when a drag ends, and RESULT_SIDE
            // chooses between left and right alone. In EasyFloat, LEFT and RIGHT keep the float on
            // that side during the drag as well, and RESULT_SIDE may also choose the top or bottom
            // edge.
            val target = when (side) {
                SidePattern.LEFT -> 0
                SidePattern.RIGHT -> right
                SidePattern.RESULT_SIDE -> if (x + frame.width / 2 < screenWidth / 2) 0 else right
                SidePattern.DEFAULT -> x
            }
            // The float jumps to its side at once, whereas EasyFloat animates this move.
            moveTo(target, y)
        }

        fun relayout() {
            frame.requestLayout()
            frame.post { snapToSide() }
        }

        fun isShowing() = frame.visibility == View.VISIBLE && frame.isAttachedToWindow

        /** byUser: hidden through hideAppFloat, so coming back to the foreground does not show it again. */
        fun setShown(shown: Boolean, byUser: Boolean) {
            if (byUser) hiddenByUser = !shown else if (hiddenByUser) return
            frame.visibility = if (shown) View.VISIBLE else View.GONE
            val content = frame.getChildAt(0) ?: return
            if (shown) callbacks?.show(content) else callbacks?.hide(content)
        }

        fun dismiss() {
            floats.remove(tag)
            if (host != null) (frame.parent as? ViewGroup)?.removeView(frame)
            else if (frame.isAttachedToWindow) windowManager.removeViewImmediate(frame)
            callbacks?.dismiss()
            floatCallbacks?.dismiss?.invoke()
        }

        private inner class DragFrame(context: Context) : FrameLayout(context) {
            private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var start = intArrayOf(0, 0)
            private var dragging = false

            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                callbacks?.touchEvent(this, ev)
                floatCallbacks?.touchEvent?.invoke(this, ev)
                return super.dispatchTouchEvent(ev)
            }

            private fun track(ev: MotionEvent): Boolean {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.rawX
                        downY = ev.rawY
                        start = position()
                        dragging = false
                    }
                    MotionEvent.ACTION_MOVE -> if (dragEnable) {
                        val dx = ev.rawX - downX
                        val dy = ev.rawY - downY
                        if (!dragging && abs(dx) + abs(dy) > touchSlop) dragging = true
                        if (dragging) {
                            moveTo(start[0] + dx.toInt(), start[1] + dy.toInt())
                            callbacks?.drag(this, ev)
                            floatCallbacks?.drag?.invoke(this, ev)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                        dragging = false
                        snapToSide()
                        callbacks?.dragEnd(this)
                        floatCallbacks?.dragEnd?.invoke(this)
                    }
                }
                return dragging
            }

            override fun onInterceptTouchEvent(ev: MotionEvent) = track(ev)

            override fun onTouchEvent(ev: MotionEvent): Boolean {
                track(ev)
                return true
            }
        }
    }
}
