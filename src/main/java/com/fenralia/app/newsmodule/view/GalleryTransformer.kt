/*
 * Scales ViewPager2 pages so the centred page is full size and its neighbours shrink linearly
 * toward 0.8 as they move one page away.
 */
package com.fenralia.app.newsmodule.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

class GalleryTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.scaleX = TARGET_SCALE
            page.scaleY = TARGET_SCALE
        } else {
            // Modify the default slide transition to shrink the page as well
            val scaleFactor = TARGET_SCALE.coerceAtLeast(1 - abs(position))
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        }
    }

    companion object {
        private const val TARGET_SCALE = 0.8f

        private const val TARGET_ALPHA = 0.5f
    }
}
