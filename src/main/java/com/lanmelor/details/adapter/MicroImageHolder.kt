/*
 * Lays out an article's pictures in a list row. When prop1 is "2", setData turns the JSON array in
 * item.image into ImgData entries and picks a layout from how many there are. No images hides both
 * image areas. One image shows the single-image frame through setSingleImg. Two or four images use
 * a two-column grid 230dp wide, and any other count uses a three-column grid at full width. For a
 * non-empty list a new GridAdapter2 is attached, and tapping a cell opens
 * GroupPhotoNewsDetailActivity at that cell with the article; setData leaves the other looked-up
 * views untouched.
 */
package com.lanmelor.details.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity
import com.fenralia.app.newsmodule.adaptor.microdynamic.GridAdapter2
import com.fenralia.app.newsmodule.adaptor.microdynamic.ImgData
import com.fenralia.app.newsmodule.adaptor.microdynamic.setSingleImg
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.lanmelor.view.ExpandTextView

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONArray

/**
 * Looks up every view once, when the row is created, so each later bind of a recycled row reuses
 * these references instead of searching the layout again.
 */
class MicroImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
    var tvTitle = itemView.findViewById<ExpandTextView>(R.id.tvTitle)
    var tvAuthorName = itemView.findViewById<TextView>(R.id.tvAuthorName)
    var authorIcon = itemView.findViewById<CircleImageView>(R.id.authorIcon)
    var imageGv = itemView.findViewById<RecyclerView>(R.id.imageGv)
    var singleImg = itemView.findViewById<ImageView>(R.id.image)
    var clayoutOneImg = itemView.findViewById<ConstraintLayout>(R.id.clayout_one_img)
    var layoutShare = itemView.findViewById<LinearLayout>(R.id.layout_share)
    var tvShare = itemView.findViewById<TextView>(R.id.tv_shareCount)
    var layoutComment = itemView.findViewById<LinearLayout>(R.id.layout_comment)
    var tvCommentCount = itemView.findViewById<TextView>(R.id.tv_commentCount)
    var layoutLike = itemView.findViewById<LinearLayout>(R.id.layout_like)
    var ivLike = itemView.findViewById<ImageView>(R.id.iv_like)
    var tvLikeCount = itemView.findViewById<TextView>(R.id.tv_likeCount)

    /**
     * Each branch sets the visibility of both the grid and the single-image frame, so a recycled
     * row never keeps the previous article's image layout.
     */
    fun setData(item: ArticleItem) {
        if (item.prop1 == "2") {
            val imgData = mutableListOf<ImgData>()
            // Each element is read as an object with src, width and height; a missing key falls
            // back to the optString or optInt default instead of throwing.
            val jsonArray = JSONArray(item.image)
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.optJSONObject(i)
                val src = obj.optString("src")
                val height = obj.optInt("height")
                val width = obj.optInt("width")
                val data = ImgData()
                data.imgUrl = src
                data.height = height
                data.width = width
                imgData.add(data)
            }
            // The same LayoutParams object is changed and then reassigned so the grid takes the
            // new width; the zero- and one-image branches leave the width alone because the grid
            // is hidden there.
            val layoutParams = imageGv.layoutParams as ConstraintLayout.LayoutParams
            when {
                imgData.size == 0 -> {
                    imageGv.visibility = View.GONE
                    clayoutOneImg.visibility = View.GONE
                }
                // Example: four images fill two rows of two inside a 230dp box, while three or
                // five images fall through to the three-column branch below.
                imgData.size == 2 || imgData.size == 4 -> {
                    imageGv.visibility = View.VISIBLE
                    clayoutOneImg.visibility = View.GONE
                    layoutParams.width = SmartUtil.dp2px(230f)
                    imageGv.layoutParams = layoutParams
                    // A new layout manager is set on every grid bind, so a recycled row switches
                    // correctly between two and three columns.
                    imageGv.layoutManager = GridLayoutManager(layoutLike.context, 2)
                }
                imgData.size == 1 -> {
                    imageGv.visibility = View.GONE
                    clayoutOneImg.visibility = View.VISIBLE
                    // Only the first URL is passed on; the width and height parsed above are not
                    // used on this branch.
                    setSingleImg(singleImg.context, singleImg, clayoutOneImg, imgData[0].imgUrl, item)
                }
                else -> {
                    imageGv.visibility = View.VISIBLE
                    clayoutOneImg.visibility = View.GONE
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    imageGv.layoutParams = layoutParams
                    imageGv.layoutManager = GridLayoutManager(layoutLike.context, 3)
                }
            }
            if (imgData.size != 0) {
                // A new adapter on each bind means the click listener below captures this bind's
                // item, not the article the recycled row showed before.
                val adapter = GridAdapter2(R.layout.item_media_microimage)
                imageGv.adapter = adapter
                adapter.setNewData(imgData)
                adapter.setOnItemClickListener { adapter, view, position ->
                    view.context.startActivity(Intent(view.context, GroupPhotoNewsDetailActivity::class.java).run {
                        // These fields are set on the bound ArticleItem itself before it is put
                        // into the intent, and the tapped cell's position is sent as the index
                        // extra.
                        item.localShareType = -1
                        item.localSpinder = false
                        putExtra("index", position)
                        putExtra("data", item)
                        putExtra("isImgNewsJump", true)
                    })
                }
            }
        } else {
            // Any prop1 value other than "2" hides both image areas.
            imageGv.visibility = View.GONE
            clayoutOneImg.visibility = View.GONE
        }
    }
}
