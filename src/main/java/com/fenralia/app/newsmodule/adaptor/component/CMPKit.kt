/*
 * Styles a component header from its other-field settings: the title text color, an underline
 * bar's visibility and color, and a title line or arrow icon's visibility. Two showLine overloads
 * do this work, one from a typed ComponentOtherField and one from a raw JSONObject. Both return
 * true only when the title line ends up visible. showLineArmy also tints an arrow drawable with
 * the title color. In all three, the decorations appear only for a non-null item with title_type
 * 1, and a title_color_type of 1 selects the configured color over DefaultBgUtil's tint.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.rebuilt.ComponentOtherField
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import org.json.JSONObject

/**
 * 通用组件工具
 */
object CMPKit {
    /**
     * @param item 若[item]不是头条组件数据，不显示标题下划线
     */
    @JvmStatic
    fun showLine(
        titleTV: TextView?,
        lineView: ImageView?,
        bottomLineView: View?,
        other_field: ComponentOtherField?,
        item: ComponentItem?,
        blackTitle: Boolean = false
    ): Boolean {
        // With a null other_field this overload returns false and leaves the title color and both
        // line views untouched, unlike the JSONObject overload.
        other_field?.run {
            val tintColor: Int = if (title_color_type == 1) {
                // A null title_color falls back to black; any other value must be a color string
                // Color.parseColor accepts, such as #RRGGBB.
                val color = title_color.takeIf { it != null } ?: "#000000"
                Color.parseColor(color)
            } else {
                DefaultBgUtil.getTintColor(lineView?.context)
            }

            // blackTitle forces a fixed dark gray title whatever the configured tint is.
            if (blackTitle){
                titleTV?.setTextColor(Color.parseColor("#333333"))
            }else{
                titleTV?.setTextColor(tintColor)
            }

            //update is_show_underline
            if (other_field.is_show_underline == 1 && item != null && item.title_type == 1) {
                // mutate() gives this view its own drawable state, so recoloring the underline
                // does not change other views sharing the same background resource; the background
                // must be a GradientDrawable for the cast.
                bottomLineView?.visibility = View.VISIBLE
                (bottomLineView?.background?.mutate() as GradientDrawable).apply {
                    setColor(Color.parseColor(
                        other_field.underline_color.takeIf { it != null } ?: "#000000"
                    ))
                }
                bottomLineView?.background = bottomLineView?.background

            } else {
                bottomLineView?.visibility = View.GONE
            }

            // The return value follows this branch: true only when the title line is shown.
            if (other_field.hava_title_line == 1 && item != null && item.title_type == 1) {
                lineView?.visibility = View.VISIBLE
            } else {
                lineView?.visibility = View.GONE
                return false
            }
            return true
        }
        return false
    }

    /**
     * @param item 若[item]不是头条组件数据，不显示标题下划线
     */
    @JvmStatic
    fun showLine(
        titleTV: TextView?,
        lineView: ImageView?,
        bottomLineView: View?,
        other_field: JSONObject?,
        item: ComponentItem?,
        blackTitle: Boolean = false
    ): Boolean {
        // A null other_field still colors the title, using black, and then falls through to hide
        // both lines and return false.
        val tintColor: Int = other_field?.run {
            if (optInt("title_color_type") == 1) {
                // Here an empty string, which optString returns for a missing key, triggers the
                // black fallback.
                val color = optString("title_color").takeIf { it.isNotEmpty() } ?: "#000000"
                Color.parseColor(color)
            } else {
                DefaultBgUtil.getTintColor(lineView?.context)
            }
        } ?: Color.BLACK
        if (blackTitle){
            titleTV?.setTextColor(Color.parseColor("#333333"))
        }else{
            titleTV?.setTextColor(tintColor)
        }
        //update is_show_underline
        if (other_field != null && other_field.optInt("is_show_underline", 0) == 1
            && item != null && item.title_type == 1
        ) {
            bottomLineView?.visibility = View.VISIBLE
            (bottomLineView?.background?.mutate() as GradientDrawable).apply {
                setColor(Color.parseColor(
                    other_field.optString("underline_color").takeIf { it.isNotEmpty() } ?: "#000000"
                ))
            }
            bottomLineView?.background = bottomLineView?.background
        } else {
            bottomLineView?.visibility = View.GONE
        }

        // A missing hava_title_line key counts as 1 here, so the line shows by default, whereas
        // showLineArmy treats a missing key as 0.
        if (other_field != null && other_field.optInt("hava_title_line", 1) == 1
            && item != null && item.title_type == 1
        ) {
            lineView?.visibility = View.VISIBLE
        } else {
            lineView?.visibility = View.GONE
            return false
        }
        return true
    }

    /**
     * 设置标题颜色，并按标题颜色给箭头图标着色
     */
    @JvmStatic
    fun showLineArmy(
        titleTV: TextView?,
        lineView: ImageView,
        other_field: JSONObject?,
        item: ComponentItem?,
        blackTitle: Boolean = false
    ) {
        val tintColor: Int = other_field?.run {
            if (optInt("title_color_type") == 1) {
                val color = optString("title_color").takeIf { it.isNotEmpty() } ?: "#000000"
                Color.parseColor(color)
            } else {
                DefaultBgUtil.getTintColor(lineView.context)
            }
        } ?: Color.BLACK

        if (blackTitle){
            titleTV?.setTextColor(Color.parseColor("#333333"))
        }else{
            titleTV?.setTextColor(tintColor)
        }

        if (other_field != null && other_field.optInt("hava_title_line", 0) == 1
            && item != null && item.title_type == 1
        ) {
            lineView.visibility = View.VISIBLE
            // The arrow is tinted with tintColor even when blackTitle overrides the title text
            // color.
            val source: Drawable? = ContextCompat.getDrawable(
                lineView.context,
                R.drawable.icon_army_number_subtitle_arrow
            )
            // mutate() keeps the tint off other users of the same drawable; if the resource lookup
            // returns null, the untinted resource is set instead.
            source?.run {
                lineView.setImageDrawable(Utility.tintDrawable(tintColor, source.mutate()))
            } ?: lineView.setImageResource(R.drawable.icon_army_number_subtitle_arrow)
        } else {
            lineView.visibility = View.GONE
        }
    }

}
