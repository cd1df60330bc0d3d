/*
 * Each addFavor adds a new ImageView with a randomly chosen like image, animates it for two
 * seconds and removes it when the animation ends, so several likes can be in flight at once.
 * Images must first be added through either addLikeImages.
 */
package com.gardavia.view.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import kotlin.random.Random

/**
 * The live room's like animation: each addFavor() floats one of the like images up from the bottom
 * centre along a swaying path, fading out as it rises.
 */
class KsgLikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val likeImages = mutableListOf<Drawable>()

    fun addLikeImages(vararg resIds: Int) {
        resIds.forEach { id -> ContextCompat.getDrawable(context, id)?.let { likeImages.add(it) } }
    }

    fun addLikeImages(drawable: Drawable?) {
        drawable?.let { likeImages.add(it) }
    }

    fun addFavor() {
        // Nothing shows before any image is added or before the view has been laid out.
        if (likeImages.isEmpty() || width == 0 || height == 0) return
        val image = ImageView(context)
        image.setImageDrawable(likeImages[Random.nextInt(likeImages.size)])
        // A third of the shorter side: a 300×900 view gives 100 px images.
        val size = width.coerceAtMost(height) / 3
        addView(image, LayoutParams(size, size))
        val startX = (width - size) / 2f
        val startY = (height - size).toFloat()
        // A random offset within half the width either way.
        val sway = (Random.nextFloat() - 0.5f) * width
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 2000
        animator.addUpdateListener {
            val t = it.animatedValue as Float
            // sin(tπ) peaks at t = 0.5, so the image drifts out by sway/2 mid-rise and returns to
            // the centre at the top; with width 300 this is at most 75 px.
            image.x = startX + sway * Math.sin(t * Math.PI).toFloat() / 2
            image.y = startY * (1 - t)
            image.alpha = 1 - t
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeView(image)
            }
        })
        animator.start()
    }
}
