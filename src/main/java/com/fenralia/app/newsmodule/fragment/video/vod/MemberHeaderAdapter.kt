/*
 * Shows a fixed row of drawable images in a RecyclerView, with every image after the first shifted
 * left by a negative margin so it overlaps its neighbour. Each bind looks up the resource id for
 * its position in mData, and the item count follows that list's size.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R

class MemberHeaderAdapter(var mContext: Context?) : RecyclerView.Adapter<MemberHeaderAdapter.HeaderHolder>() {
    /**
     * Drawable resource ids in display order: eight identical head images followed by two other
     * drawables. getItemCount reads this list's size, so adding or removing entries changes the
     * row length.
     */
    var mData = mutableListOf<Int>(
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.default_head,
            R.drawable.aduio_thumb,
            R.drawable.appfactory_top_more_img
    )

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHeader: ImageView = view.findViewById(R.id.ivHeader)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder =
            HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_header, parent, false))

    override fun onBindViewHolder(holder: HeaderHolder, position: Int) {
        holder.ivHeader.setImageResource(mData[position])
        // Position 0 is given zero margins explicitly because a recycled holder may still carry
        // the -15 margin from an earlier position. Every later item gets a left margin of -15
        // pixels, which pulls it over the item to its left.
        if (position == 0) {
            setMargin(holder.ivHeader, 0, 0, 0, 0)
        } else {
            setMargin(holder.ivHeader, -15, 0, 0, 0)
        }
    }

    /**
     * The margins apply only when the view's layout params support margins; with any other params
     * the call does nothing. requestLayout makes the new margins take effect.
     */
    fun setMargin(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }


    override fun getItemCount(): Int = mData.size

}
