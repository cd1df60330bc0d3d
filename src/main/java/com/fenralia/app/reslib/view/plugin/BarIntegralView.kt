package com.fenralia.app.reslib.view.plugin

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.reslib.R

import org.jetbrains.anko.backgroundDrawable

/**
 * Shows an icon slot followed by a score label, both vertically centred in one row.
 */
class BarIntegralView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var textView: TextView

    init {
        orientation = HORIZONTAL
        run {

            // No image is set here, so this view only reserves the leading slot.
            addView(ImageView(context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            })

            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                // Assigned during init, so the lateinit is always set before setIntegral can run.
                textView = this
                setTextColor(Color.WHITE)
                // size is given in pixels
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen17) * 1f)
                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable._score_shape)
                // Placeholder text, shown until setIntegral replaces it.
                text = "250"
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
        }
    }

    fun setIntegral(integral: String) {
        textView.text = integral
    }
}
