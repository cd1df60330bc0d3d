/*
 * RecyclerView that draws a full-strength top fading edge whenever its vertical scroll offset is
 * zero or more, and no bottom fading edge.
 */
package com.gardavia.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FadeRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    override fun getTopFadingEdgeStrength(): Float {
        val length1: Int = computeVerticalScrollOffset()
        // An offset of 0, at the very top, still yields 1.0.
        val strength = if (length1 >= 0) 1.0f else 0.0f

        return strength
    }

    // No fading edge at the bottom
    override fun getBottomFadingEdgeStrength(): Float {
        return 0.0f
    }
}
