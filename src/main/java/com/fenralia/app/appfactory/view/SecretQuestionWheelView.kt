/*
 * A wheel picker for secret question names, with 51dp rows, offset 2, divider lines, and the
 * selected row in primaryColor while the others use secondColor. setData resets the selection and
 * scroll, then passes the non-null names to the base class. initData and addContentView size the
 * row container to 2 × offset + 1 rows. refreshItemView recolors the rows as the scroll position
 * changes.
 */
package com.fenralia.app.appfactory.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.fenralia.app.appfactory.model.SecretQuestionData
import com.fenralia.app.assembly.util.Utility

@SuppressLint("ViewConstructor")
class SecretQuestionWheelView : WheelView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private val primaryColor = Color.parseColor("#35C5CE")
    private val secondColor = Color.parseColor("#000000")

    override fun init(context: Context) {
        super.init(context)
        itemHeight = dip2px(51f)
        setOffset(2)
        drawLine = true
    }

    fun setData(questions: ArrayList<SecretQuestionData>) {
        // Selection and scroll are reset before the new items are set, so no earlier position is
        // kept.
        selectedIndex = offset
        scrollTo(0, 0)
        val items = arrayListOf<String>()
        // Questions with a null name are skipped.
        for (item in questions) {
            item.name?.let { 
                items.add(it)
            }
        }
        setItems(items)
    }

    override fun initData() {
        views.removeAllViews()
        super.initData()
        // With offset 2 the view is 5 × itemHeight tall.
        layoutParams.height = itemHeight * (2 * offset + 1)
    }

    override fun addContentView(context: Context) {
        views = LinearLayout(context)
        views.orientation = LinearLayout.VERTICAL
        addView(views, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight * (2 * offset + 1)))
    }

    override fun createView(item: String): TextView {
        val tv = TextView(context)
        // If the app_font resource can't be loaded, the exception is swallowed and the default
        // typeface stays.
        try {
            tv.typeface = ResourcesCompat.getFont(
                context,
                Utility.getResId(context, "app_font", "font")
            )
        }catch (e: Exception) {}
        tv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight)
        tv.setSingleLine(true)
        tv.textSize = 17f
        tv.text = item
        tv.gravity = Gravity.CENTER
        return tv
    }

    override fun refreshItemView(y: Int) {
        // The row nearest the scroll position wins. With itemHeight 100 and offset 2, y = 130
        // leaves remainder 30, which is not above 50, so position is 3. y = 160 leaves 60 and
        // gives 4, and y = 200 gives exactly 4.
        var position = offset + y / itemHeight
        val remainder = y % itemHeight
        val divided = y / itemHeight
        position = if (remainder == 0) {
            offset + divided
        } else {
            if (remainder > itemHeight / 2) {
                offset + divided + 1
            } else {
                position
            }
        }
        val size = views.childCount
        for (i in 0 until size) {
            // A child that is not a TextView ends the loop, and later rows keep their old color.
            val v = views.getChildAt(i) as? TextView? ?: return
            if (position == i) {
                v.setTextColor(primaryColor)
            } else {
                v.setTextColor(secondColor)
            }
        }
    }

    override fun getDividerColor(): Int {
        return Color.parseColor("#F8F8F8")
    }
}
