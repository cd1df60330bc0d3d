/*
 * Shows a square top-bar icon whose logo comes from topBarItem and whose size follows the loaded
 * image, capped at the top-bar height. Attaching the view starts loadConfigLogo. Either of its
 * Glide callbacks posts a resize that runs restWidth and then doUserIconShowHandle, and waits for
 * the next pre-draw pass if the view has no layout params yet. doUserIconShowHandle then loads the
 * logged-in user's icon, or reloads the logo through showDefaultUserIcon, which resizes again from
 * the image it gets. placeDrawable keeps the drawable chosen by the attach-time callbacks.
 */
package com.fenralia.app.nav2

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.model.TopBarItem
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.ToolBarBgImage
import kotlin.math.min

open class XUserView(context: Context) : ToolBarBgImage(context) {

    var isCircle: Boolean = true
    var placeDrawable: Drawable? = null
    var transform: CenterCrop? = null


     /**
      * Must be set before the view is attached; while it is null, neither loadConfigLogo nor
      * showDefaultUserIcon loads anything.
      */
     var topBarItem: TopBarItem? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so a view that is detached and attached again reloads and resizes
        // again.
        loadConfigLogo()


    }

    private fun loadConfigLogo() {

        if (topBarItem != null) {
            load(
                topBarItem!!.logo,
                0,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the default loading drawable is stored, and the view is
                        // resized with no drawable, which makes it a square as tall as the top
                        // bar.
                        placeDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
                        // Posting defers the resize to the view's message queue, so it runs after
                        // this Glide callback has returned.
                        this@XUserView.post {
                            appfacResize(null)
                        }
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        placeDrawable = drawable
                        this@XUserView.post {
                            appfacResize(drawable)
                        }
                        return false
                    }

                    fun appfacResize(drawable: Drawable?) {
                        val layoutParams = layoutParams
                        if (layoutParams != null) {
                            restWidth(
                                layoutParams,
                                drawable,
                                true
                            )
                            // The choice between the user icon and the logo is made only after the
                            // size has been set.
                            doUserIconShowHandle()
                        } else {
                            // Not laid out yet: resize once the view is about to be drawn
                            val previewDrawListener: ViewTreeObserver.OnPreDrawListener =
                                object : ViewTreeObserver.OnPreDrawListener {
                                    override fun onPreDraw(): Boolean {
                                        // The listener removes itself first, so the resize runs on
                                        // a single pre-draw pass; returning true lets that frame
                                        // draw.
                                        viewTreeObserver.removeOnPreDrawListener(this)
                                        restWidth(
                                            this@XUserView.layoutParams,
                                            drawable,
                                            true
                                        )
                                        doUserIconShowHandle()
                                        return true
                                    }
                                }
                            viewTreeObserver.addOnPreDrawListener(
                                previewDrawListener
                            )
                        }
                    }
                })
        }
    }


    fun doUserIconShowHandle() {
        // Stops when no host activity is found or it is already destroyed, so no image load starts
        // for a screen that is gone.
        val activity =
            ViewUtils.searchTintContextHostActivity(context) as Activity?
        if (activity == null || activity.isDestroyed) {
            return
        }
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.isLogin) {
            loadUserIcon(userInfo)
        } else {
            showDefaultUserIcon()
        }
    }

    fun showDefaultUserIcon() {
        if (topBarItem != null) {
            setTag(R.id.glide_itemview_id, "aaa")
            load(
                topBarItem!!.logo,
                0,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val layoutParams = layoutParams
                        // Unlike the attach-time path, there is no pre-draw fallback here: with no
                        // layout params the resize is skipped.
                        if (layoutParams != null) {
                            restWidth(
                                layoutParams,
                                resource
                            )
                        }
                        // Resizes from the loaded drawable; returning false lets Glide
                        // set the image.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
        }
    }


    /**
     * Makes the view square. With a drawable, the side is the drawable's derived height capped at
     * top_action_bar_height; without one, it is the full top-bar height. For example, a 168 px top
     * bar and a drawable 288 px tall at density 3 give min(168, 300) = 168. The edited params are
     * assigned back and a layout is requested so the new size takes effect.
     */
    fun restWidth(
        lp: ViewGroup.LayoutParams?,
        drawable: Drawable?,
        needApplyDimen: Boolean = false
    ) {
        val toolBarHeight =
            context.resources.getDimensionPixelOffset(R.dimen.top_action_bar_height)

        if (drawable != null) {
            val targetHeight =
                min(toolBarHeight, getTargetHeight(drawable.getIntrinsicHeight()))
            if (lp != null) {
                lp.height = targetHeight
            }
            if (lp != null) {
                lp.width = targetHeight
            }
        } else {
            if (lp != null) {
                lp.width =
                    toolBarHeight
            }
            if (lp != null) {
                lp.height =
                    toolBarHeight
            }
        }
        layoutParams = lp
        requestLayout()
    }


    /**
     * Divides the intrinsic height by 2.88, treats the result as dp and converts it to pixels: 288
     * px gives 100 dp, which is 300 px at density 3.
     */
    fun getTargetHeight(originHeight: Int): Int {
        return dp2px(context, originHeight / 2.88f)
    }


    private fun px2dp(context: Context, pxVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxVal / scale + 0.5f).toInt()
    }


    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 33.4 dp at density
     * 3 is 100.2, plus 0.5 is 100.7, which gives 100.
     */
    private fun dp2px(context: Context, dpVal: Float): Int {
        return (dpVal * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
