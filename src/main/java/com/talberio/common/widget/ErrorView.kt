/*
 * Builds an error state in code: an image, a message below it and a retry button below that,
 * stacked vertically and centered horizontally. Every constructor runs the same setup, so the
 * child views exist before any setter is called. Button clicks go to whichever listener was set
 * last.
 */
package com.talberio.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talberio.common.R
import com.google.android.material.button.MaterialButton

class ErrorView : LinearLayout {
    private lateinit var errorImageView: ImageView
    private lateinit var messageView: TextView
    private lateinit var retryButton: Button
    /**
     * Starts as an empty lambda, so a click before setOnRetryListener does nothing. Each call to
     * setOnRetryListener replaces it rather than adding to it.
     */
    private var listener: (View) -> Unit = {}
    constructor(context: Context): super(context){
        doInit(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        doInit(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        doInit(context)
    }

    private fun doInit(context: Context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        errorImageView = ImageView(context)
        var lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        addView(errorImageView, lp)
        errorImageView.setImageResource(R.drawable.empty)

        val density = context.resources.displayMetrics.density
        messageView = TextView(context)
        // Each new LayoutParams is copied from the previous one, so it keeps WRAP_CONTENT and
        // centered gravity. Only the top margin changes.
        lp = LayoutParams(lp)
        // Margins are dp converted to pixels. For example, at density 2.0 the 8 dp gap becomes 16
        // px and the button's 16 dp gap becomes 32 px.
        lp.topMargin = (8 * density).toInt()
        addView(messageView, lp)


        retryButton = MaterialButton(context)
        retryButton.setText(R.string.action_retry)
        retryButton.setTextColor(Color.WHITE)
        lp = LayoutParams(lp)
        lp.topMargin = (16 * density).toInt()
        addView(retryButton, lp)

        // The field is read when the click happens, so a listener set after init still receives
        // it.
        retryButton.setOnClickListener {
            listener.invoke(it)
        }
    }

    fun setMessage(text: String) {
        messageView.setText(text)
    }

    fun setErrorImageTint(color: ColorStateList) {
        errorImageView.imageTintList = color
    }

    fun setRetryButtonTint(color: ColorStateList) {
        retryButton.backgroundTintList = color
    }

    fun setRetryEnabled(enable: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        retryButton.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setErrorImage(resId: Int) {
        errorImageView.setImageResource(resId)
    }

    fun setOnRetryListener(e: (View)->Unit) {
        this.listener = e
    }
}
