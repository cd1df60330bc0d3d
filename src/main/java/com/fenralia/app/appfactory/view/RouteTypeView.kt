/*
 * Shows one route option as a vertical block: a type label, a time label and a selection
 * indicator. The XML attributes set the label and the first selected state. The setSelected
 * override passes the state to both labels and shows or hides the indicator. setTime turns a
 * duration in seconds into a readable label.
 */
package com.fenralia.app.appfactory.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.appfactory.R

class RouteTypeView : LinearLayout {

    private var tvType: TextView? = null
    private var tvTime: TextView? = null
    private var vSelected: View? = null

    constructor(context: Context?): this(context, null)

    constructor(context: Context?, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        orientation = VERTICAL

        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.RouteTypeView)
        val type = typedArray?.getString(R.styleable.RouteTypeView_ryv_text)
        // Falls back to false when the attribute is missing or there is no context.
        val selected = typedArray?.getBoolean(R.styleable.RouteTypeView_ryv_selected, false) ?: false
        // Recycled right after reading, since nothing else reads the attributes.
        typedArray?.recycle()

        LayoutInflater.from(context).inflate(R.layout.layout_route_type, this)
        tvType = findViewById(R.id.tv_route_type)
        tvTime = findViewById(R.id.tv_route_type_time)
        vSelected = findViewById(R.id.v_route_type)
        tvType?.text = type
        // Goes through the setSelected override, which now finds the child views, so the indicator
        // matches the XML value.
        isSelected = selected
    }

    private var typeSelected = false
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        typeSelected = selected
        tvType?.isSelected = typeSelected
        tvTime?.isSelected = typeSelected
        vSelected?.visibility = if (typeSelected) View.VISIBLE else View.INVISIBLE
    }

    //秒
    fun setTime(time: Int) {
        // Stays "-" for zero or negative times.
        var timeStr = "-"
        when {
            time in 1..59 -> {
                //秒
                timeStr = "${time}秒"
            }
            time in 60..3599 -> {
                //分钟
                timeStr = "${if (time / 60 == 0 ) 1 else time / 60}分钟"
            }
            time > 3599 -> {
                //小时
                val hour = time / 3600
                // Example: 3720 seconds gives hour 1 and min 2, so "1小时2分钟"; exactly 3600 gives
                // min 0, which is shown as 1, so "1小时1分钟".
                val min = (time - hour * 3600) / 60
                timeStr = "${hour}小时${if (min == 0) 1 else min}分钟"
            }
        }
        tvTime?.text = timeStr
    }

}
