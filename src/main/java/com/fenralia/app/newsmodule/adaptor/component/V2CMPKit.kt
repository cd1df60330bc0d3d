/*
 * Styles a component's title header from its JSON other_field settings: it picks a title text
 * color, then shows or hides an underline and a leading marker view. Both functions compute the
 * color the same way: the explicit title_color when title_color_type is 1, otherwise the tint from
 * DefaultBgUtil, and black when other_field is null. The underline and marker appear only when
 * their own flag is 1 and the item's title_type is also 1.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object V2CMPKit {

    /**
     * 设置标题颜色、标题下划线以及标题前面的竖线
     *
     * @return 是否显示标题前面的竖线
     */
    @JvmStatic
    fun showLine(
        titleTV: TextView?, anchorView: ImageView?,
        bottomLineView: View?,
        other_field: JSONObject?,
        item: ComponentItem?,
        blackTitle: Boolean = false
    ): Boolean {
        // For example, {"title_color_type":1} with no title_color yields #000000, while a missing
        // type key reads as 0 and falls to the tint color.
        val parseColor = if (other_field != null) {
            if (other_field.optInt("title_color_type") == 1) {
                Color.parseColor(other_field.optString("title_color", "#000000"))
            } else {
                DefaultBgUtil.getTintColor(anchorView?.context)
            }
        } else {
            Color.BLACK
        }
        if (blackTitle) {
            titleTV?.setTextColor(Color.parseColor("#333333"))
        } else {
            titleTV?.setTextColor(parseColor)
        }
        // 是否显示标题下划线  0 :不显示 1:显示
        if (other_field != null && other_field.optInt("is_show_underline", 0) == 1
            && item?.title_type == 1
        ) {
            bottomLineView?.visibility = (View.VISIBLE)
            // The cast requires the background to be a GradientDrawable; mutate gives this view
            // its own drawable state, so recoloring it leaves other views loaded from the same
            // resource unchanged.
            val gradientDrawable = bottomLineView?.background?.mutate() as GradientDrawable
            gradientDrawable.setColor(
                Color.parseColor(
                    other_field.optString(
                        "underline_color", "#000000"
                    )
                )
            )
            bottomLineView?.background = gradientDrawable
        } else {
            bottomLineView?.visibility = (View.GONE)
        }

        // 是否显示标题前面的竖线   0 :不显示 1:显示
        return if (other_field != null && other_field.optInt("hava_title_line", 0) == 1
            && item?.title_type == 1
        ) {
            anchorView?.visibility = (View.VISIBLE)
            true
        } else {
            anchorView?.visibility = (View.GONE)
            false
        }
    }

    /**
     * Follows the same color and marker rules as showLine but has no underline; the marker here is
     * an arrow image tinted with the computed color.
     */
    @JvmStatic
    fun showLineArmy(
        titleTV: TextView?, lineView: ImageView,
        other_field: JSONObject?,
        item: ComponentItem?,
        blackTitle: Boolean = false
    ) {
        val parseColor = if (other_field != null) {
            if (other_field.optInt("title_color_type") == 1) {
                Color.parseColor(other_field.optString("title_color", "#000000"))
            } else {
                DefaultBgUtil.getTintColor(lineView.context)
            }
        } else {
            Color.BLACK
        }
        // blackTitle only overrides the text; the arrow below is still tinted with parseColor.
        if (blackTitle) {
            titleTV?.setTextColor(Color.parseColor("#333333"))
        } else {
            titleTV?.setTextColor(parseColor)
        }
        // 是否显示标题前面的竖线   0 :不显示 1:显示
        if (other_field != null && other_field.optInt(
                "hava_title_line",
                0
            ) == 1 && item?.title_type == 1
        ) {
            lineView.visibility = (View.VISIBLE)
            val drawable =
                ContextCompat.getDrawable(lineView.context, R.drawable.icon_army_number_subtitle_arrow)

            // The arrow is mutated before tinting so the shared resource is not recolored; if no
            // drawable is returned, the untinted resource is set instead.
            if (drawable != null) lineView.setImageDrawable(
                Utility.tintDrawable(
                    parseColor,
                    drawable.mutate()
                )
            )
            else lineView.setImageResource(R.drawable.icon_army_number_subtitle_arrow)
        } else {
            lineView.visibility = (View.GONE)
        }
    }
}
