/*
 * Binds media items into a grid of image cells inside a RecyclerView. Each cell is sized from the
 * screen width and the span count, and only the corners on the grid's outer edge are rounded.
 * onCreateViewHolder inflates one item layout, and onBindViewHolder passes each item and its
 * position to the inner holder. The holder sets the cell height, shows or hides a video tag with
 * its duration, may replace the item's img with a video frame, and then loads the image. The span
 * count is set at construction and read on every bind.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoMedia
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BaoLiaoListGridAdapter : BaseRecyclerAdapterX<BaoNiaoMedia> {
    /**
     * Stays -1 with the one-argument constructor. setItemData treats -1, and any value other than
     * 2 or 3, the same as a span count of 1.
     */
    var spancount = -1

    constructor(context: Context) : super(context)
    constructor(context: Context, spanCount: Int) : this(context) {
        this.spancount = spanCount
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaoLiaoGridItemHolder(
            LayoutInflater.from(context).inflate(R.layout.baoniao_list_inner_recycerview_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is BaoLiaoGridItemHolder) {
            // The cast relies on the base adapter's getItem returning a BaoNiaoMedia for every
            // position it binds.
            holder.setItemData(position, getItem(position) as BaoNiaoMedia)
        }
    }

    inner class BaoLiaoGridItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var baoniaotupian: CornerBlurView = itemView.findViewById(R.id.baoniaotupian)
        var round: Float = 0F
        var videoTag: TextView = itemView.findViewById(R.id.videoTag)
        private val defaultLoading: Drawable =
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable()

        init {

            // The radius is read once per holder and reused as the value for every rounded corner
            // slot in setItemData.
            round = itemView.resources
                .getDimension(R.dimen.defaultloading_roundradius)
        }

        fun setItemData(position: Int, baoNiaoMedia: BaoNiaoMedia) {
            val screens: IntArray = Utility.getScreenSize(itemView.context)
            val r: Float
            val h: Float
            // The cell height is r divided by h. For one column on a 1080 px wide screen, 1080 * 9
            // / 16 gives 607.5. For spans 2 and 3, the width left after subtracting dimen26 is
            // split by the span and then scaled. If dimen26 resolved to 30 px, span 3 would give
            // (1080 - 30) / 3 * 84 / 109, about 269.7.
            if (spancount == 1) {
                r = screens[0] * 9f
                h = 16f
            } else if (spancount == 3) {
                r =
                    (screens[0] - context.resources
                        .getDimension(R.dimen.dimen26)) / 3 * 84f
                h = 109f
            } else if (spancount == 2) {
                r =
                    (screens[0] - context.resources
                        .getDimension(R.dimen.dimen26)) / 2 * 108f
                h = 165f
            } else {
                r = screens[0] * 9f
                h = 16f
            }
            val perwidth=r/h
            val layoutParams: ViewGroup.LayoutParams = baoniaotupian.layoutParams
            // toInt drops the fraction, so 607.5 becomes 607. Assigning layoutParams back makes
            // the view lay out again with the new height.
            layoutParams.height=(perwidth).toInt()
            baoniaotupian.layoutParams = layoutParams


            // This depends only on isVideo, so a recycled holder is hidden again for non-video
            // items.
            videoTag.visibility =
                if (baoNiaoMedia?.isVideo == true) View.VISIBLE else View.GONE

            if (baoNiaoMedia.videoObj != null) {


                val formats: JSONArray? = baoNiaoMedia.videoObj.optJSONArray("formats")


                if (formats != null && formats.length() > 0) {
                    try {


                        // Only the first entry of formats is read.
                        val duration = (formats.get(0) as JSONObject).optString("duration")
                        var pic = (formats.get(0) as JSONObject).optString("image")
                        if (!TextUtils.isEmpty(duration)){
                            // The duration is treated as whole seconds and turned into
                            // milliseconds before formatting, so "75" becomes 75000.
                            videoTag.text =
                                DateUtils.millsecondToMinuteSecond(duration.toInt() * 1000)
                        }
                        if (baoNiaoMedia?.isVideo == true && !TextUtils.isEmpty(pic)) {
                            // Writes the frame URL back onto the item itself, so the load below
                            // and any later bind of the same item use it.
                            baoNiaoMedia.img = pic
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            if (spancount == 1) {
                baoniaotupian.load(baoNiaoMedia.img, true)
            } else if (spancount == 3) {
                // 按位置只给网格外侧的角设置圆角
                if (data.size <= 3){
                    // With up to three items there is a single row, so both outer ends carry the
                    // radius.
                    when (position) {
                        0 -> baoniaotupian.load(baoNiaoMedia.img, round, 0f, round, 0f)
                        1 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, 0f)
                        2 -> baoniaotupian.load(baoNiaoMedia.img, 0f, round, 0f, round)
                    }
                }else if(data.size <= 6){
                    // With four to six items there are two rows, and each corner cell gets round
                    // in exactly one slot.
                    when (position) {
                        0 -> baoniaotupian.load(baoNiaoMedia.img, round, 0f, 0f, 0f)
                        1 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, 0f)
                        2 -> baoniaotupian.load(baoNiaoMedia.img, 0f, round, 0f, 0f)
                        3 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, round, 0f)
                        4 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, 0f)
                        5 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, round)
                    }
                }
               else{
                    // With more than six items, positions 0, 2, 6 and 8 (the corners of a
                    // three-by-three block) get a rounded slot. Every other position loads with
                    // all four values at 0f.
                    when (position) {
                        0 -> baoniaotupian.load(baoNiaoMedia.img, round, 0f, 0f, 0f)
                        1 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, 0f)
                        2 -> baoniaotupian.load(baoNiaoMedia.img, 0f, round, 0f, 0f)
                        6 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, round, 0f)
                        7 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, 0f)
                        8 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, round)
                        else ->  baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, 0f)
                    }
                }

            }else if(spancount == 2) {
                // With span 2, a single row rounds the outer ends, two rows round one slot per
                // corner cell, and more than four items fall back to the same load call used for
                // one column.
                if (data.size <= 2) {
                    when (position) {
                        0 -> baoniaotupian.load(baoNiaoMedia.img, round, 0f, round, 0f)
                        1 -> baoniaotupian.load(baoNiaoMedia.img, 0f, round, 0f, round)
                    }
                }else if(data.size <= 4){
                    when (position) {
                        0 -> baoniaotupian.load(baoNiaoMedia.img, round, 0f, 0f, 0f)
                        1 -> baoniaotupian.load(baoNiaoMedia.img, 0f, round, 0f, 0f)
                        2 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, round, 0f)
                        3 -> baoniaotupian.load(baoNiaoMedia.img, 0f, 0f, 0f, round)
                    }
                }else{
                    baoniaotupian.load(baoNiaoMedia.img, true)
                }


            }
            else{
                baoniaotupian.load(baoNiaoMedia.img, true)
            }
        }

    }
}
