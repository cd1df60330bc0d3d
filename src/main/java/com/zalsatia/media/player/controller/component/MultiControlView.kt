/*
 * Provides the title overlay and switch control for one tile in a multi-screen layout.
 * setOnMainScreen decides the tile's role: the main tile hides the switch and sizes its title for
 * full screen or normal view, while every other tile shows the switch and hides the title. After
 * that, visibility callbacks from the controller fade the title in and out only on the main tile.
 * Every play-state change raises this view above its siblings.
 */
package com.zalsatia.media.player.controller.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalsatia.media.player.R

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

class MultiControlView(context: Context) : FrameLayout(context), IControlComponent {

    /**
     * Stays null until attach runs.
     */
    var mControlWrapper: ControlWrapper? = null

    val titleTv: TextView
    val closeIv: ImageView
    val switchView: View

    var onMainScreen = false

    init {
        // Inflated with attachToRoot set to true, so the three lookups below search inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.x_player_multi_view, this, true)
        titleTv = findViewById(R.id.titleTv)
        closeIv = findViewById(R.id.closeIv)
        switchView = findViewById(R.id.switchView)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }

    override fun onPlayStateChanged(playState: Int) {
        // Called again on every play-state change, so the view stays above sibling views added or
        // reordered since the last change.
        bringToFront()
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // Tiles that are not the main one ignore visibility callbacks, so their title stays hidden
        // as setOnMainScreen left it.
        if (onMainScreen) {
            if (isVisible) {
                // Checking the current state first means a repeated show or hide does not restart
                // the animation.
                if (titleTv.visibility == View.GONE) {
                    titleTv.visibility = View.VISIBLE
                    anim?.let { titleTv.startAnimation(it) }
                }
            } else {
                if (titleTv.visibility == View.VISIBLE) {
                    titleTv.visibility = View.GONE
                    anim?.let { titleTv.startAnimation(it) }
                }
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun setProgress(duration: Int, position: Int) {
    }

    fun setOnMainScreen(main:Boolean,fullScreen:Boolean){
        onMainScreen = main
        // On the main tile the title's visibility is not changed here, so a title hidden earlier
        // appears only on the next visible callback.
        if(main){
            switchView.visibility = View.GONE
            // The cast expects the title's parent in the layout to be a ConstraintLayout; any
            // other parent throws ClassCastException.
            val params = titleTv.layoutParams as ConstraintLayout.LayoutParams
            if(fullScreen){
                // A plain float size is read as sp: 15 in full screen, 13 otherwise.
                titleTv.textSize = 15f
                params.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen4)
                params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dimen30)
            }else{
                titleTv.textSize = 13f
                params.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen2)
                params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dimen8)
            }
            // Setting layoutParams again requests a new layout, so the margin changes take effect.
            titleTv.layoutParams = params
        }else{
            switchView.visibility = View.VISIBLE
            titleTv.visibility = View.GONE
        }
    }

    override fun getView(): MultiControlView {
        return this
    }

    fun setTitle(title:String?){
        titleTv.text = title
    }
}
