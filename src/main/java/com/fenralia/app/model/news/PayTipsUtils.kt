/*
 * Prefixes an article title with a styled paid-content tag. All four extension functions follow
 * one recipe. If goodsID is null or empty, the plain title is used. Otherwise tip and title are
 * joined, and the first tip.length characters get a RadiusBackgroundSpan (0xFFF49525 and
 * Color.WHITE, the given radius, and a height from the pay_mark_height dimension) plus an
 * AbsoluteSizeSpan of tipTextSize pixels. The item and JSONObject variants return the result,
 * while the TextView variant assigns it to text itself.
 */
package com.fenralia.app.model.news

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.util.RadiusBackgroundSpan
import org.json.JSONObject

/**
 * @title 给标题添加付费标签
 */

fun ArticleItemTypeA.payTips(context: Context, tip: CharSequence, tipTextSize: Float, radius:Int) : CharSequence {
    // With no goodsID there is no tag, and any exception thrown while reading title yields an
    // empty string instead.
    return if (goodsID.isNullOrEmpty())
        try {
            title?:""
        } catch (e: Exception) {
            ""
        }
    else {
        // The tip is placed first so that the span range 0 until tip.length covers exactly the tag
        // and never the title.
        val spannable = SpannableStringBuilder("$tip$title")
        spannable.setSpan(
            RadiusBackgroundSpan(context, 0xFFF49525.toInt(), Color.WHITE,radius,
                context.resources.getDimensionPixelSize(R.dimen.pay_mark_height)
            ), 0, tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The float size is truncated to whole pixels, so 13.9f becomes 13.
        spannable.setSpan(
            AbsoluteSizeSpan(tipTextSize.toInt()),
            0,
            tip.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The finished spans are appended into a fresh builder, which is what the caller receives.
        SpannableStringBuilder().apply { append(spannable) }
    }
}

/**
 * Same recipe as the ArticleItemTypeA variant, reading goodsID and title from an ArticleItem.
 */
fun ArticleItem.payTips(context: Context, tip: CharSequence, tipTextSize: Float, radius:Int) : CharSequence {
    return if (goodsID.isNullOrEmpty())
        try {
            title?:""
        } catch (e: Exception) {
            ""
        }
    else {
        val spannable = SpannableStringBuilder("$tip$title")
        spannable.setSpan(
            RadiusBackgroundSpan(context, 0xFFF49525.toInt(), Color.WHITE,radius,
                context.resources.getDimensionPixelSize(R.dimen.pay_mark_height)
            ), 0, tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(tipTextSize.toInt()),
            0,
            tip.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        SpannableStringBuilder().apply { append(spannable) }
    }
}

fun JSONObject.payTips(context: Context, tip: CharSequence, tipTextSize: Float, radius:Int) : CharSequence {
    val title = optString("title","")
    // optString turns a JSON null into the text "null", which is mapped to "" here, so {"goodsID":
    // null} gives the plain title.
    val goodsID = if ("null"==optString("goodsID")) "" else optString("goodsID")
    return if (goodsID.isNullOrEmpty())
        try {
            title?:""
        } catch (e: Exception) {
            ""
        }
    else {
        val spannable = SpannableStringBuilder("$tip$title")
        spannable.setSpan(
            RadiusBackgroundSpan(context, 0xFFF49525.toInt(), Color.WHITE,radius,
                context.resources.getDimensionPixelSize(R.dimen.pay_mark_height)
            ), 0, tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(tipTextSize.toInt()),
            0,
            tip.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        SpannableStringBuilder().apply { append(spannable) }
    }
}

/**
 * Unlike the other variants, this one writes straight into the view and has no try/catch around
 * the title.
 */
fun TextView.payTips(tip: CharSequence, articleItem: ArticleItem, tipTextSize: Float, radius:Int)  {
    if (!articleItem.goodsID.isNullOrEmpty()) {
        // Starting with "" forces string concatenation of the CharSequence tip and the title.
        val spannable = SpannableStringBuilder("" + tip + articleItem.title)
        spannable.setSpan(RadiusBackgroundSpan(context, 0xFFF49525.toInt(), Color.WHITE,
            radius,
            context.resources.getDimensionPixelSize(R.dimen.pay_mark_height)), 0, tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            AbsoluteSizeSpan(tipTextSize.toInt()),
            0,
            tip.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val data = SpannableStringBuilder()
        data.apply { append(spannable) }
        text = data
    } else {
        // Without a goodsID, the raw title is shown with no spans.
        text = articleItem.title
    }
}
