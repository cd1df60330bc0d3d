/*
 * Builds a horizontal row of dot indicators and highlights one of them. init stores the selected
 * drawable, the normal drawable and the dimmed alpha, then adds one image view per indicator. It
 * must run before changeIndicator, which reads those stored values. Calling init again appends
 * further dots rather than replacing the existing ones.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

public class IndicatorView : LinearLayoutCompat {

    private var selectColor: Drawable? = null;
    private var normalColor: Drawable? = null;
    private var unselectedAlpha:Float = 0f;

    public fun init(indicatorCount: Int, selectPosition: Int, selectDrawble: Drawable, normalDrawble: Drawable,alp:Float): IndicatorView {
        this.selectColor = selectDrawble;
        this.normalColor = normalDrawble;
        this.unselectedAlpha = alp;

        for (i in 0 until indicatorCount) {

            var indView = AppCompatImageView(context);
            var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every dot except the first gets a 4dp left gap.
            params.leftMargin = if (i == 0) 0 else dp2px(getContext(), 4).toInt();
            indView.layoutParams = params;
            indView.background = if (i == selectPosition) selectDrawble else normalDrawble;
            indView.alpha = if (i == selectPosition) 1f else alp;
            addView(indView);
        }

        return this;
    }

    fun changeIndicator(position: Int) {

        for (i in 0 until childCount) {
            var view = (getChildAt(i) as AppCompatImageView)
            view!!.background = normalColor;
            view!!.alpha = unselectedAlpha
        }

        // position must lie in 0 until childCount; otherwise getChildAt returns null and the cast
        // throws.
        var view = (getChildAt(position) as AppCompatImageView);

        view.background = selectColor;
        view.alpha = 1f;
    }

    public fun dp2px(context: Context, dpValue: Int): Float {
        // Adding 0.5 makes the later toInt round instead of truncate: at density 2.75, 4dp gives
        // 11.5, which becomes 11px.
        return (dpValue * context.resources.displayMetrics.density + 0.5f)
    }

    constructor(context: Context) : super(context) {


    }


}
