package com.talberio.user.widget

import android.content.Context
import android.util.AttributeSet

/**
 * A row of RadioTextView choices of which at most one is checked; cancel() leaves none checked
 * (the listener then hears -1).
 */
class RadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.RadioGroup(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: RadioGroup?, checkedId: Int)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(
            if (listener == null) null
            else android.widget.RadioGroup.OnCheckedChangeListener { _, id -> listener.onCheckedChanged(this, id) }
        )
    }

    fun cancel() = clearCheck()
}
