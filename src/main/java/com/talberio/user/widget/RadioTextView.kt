package com.talberio.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatRadioButton

/** A choice of a RadioGroup shown as its text alone, centred; the button drawable marks it checked. */
class RadioTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRadioButton(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }
}
