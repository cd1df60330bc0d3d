/*
 * Binds one ArticleItem into a movie-series cell. It pads the content by position, loads a rounded
 * poster, shows an optional colored label, writes the play count and title, and shows the author
 * row only when both avatar and name exist. MovieSeriesListAdapter calls setBaseNewsItemData on
 * every bind. Because holders are reused, each optional view is explicitly shown in one branch and
 * hidden in the other. Views and pixel sizes are looked up once, in the constructor.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.Transformation
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import org.json.JSONObject

/**
 * 影视剧
 */
class MovieSeriesHolder(
    itemView: View,
    var context: Context
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Shared by all three logo loads below; its corner size is read from dimen4 once per holder.
     */
    var trans: GlideRoundTransform =
        GlideRoundTransform(itemView.context, itemView.resources.getDimension(R.dimen.dimen4))

    var logo: ImageView =
        itemView.findViewById(R.id.logo)

    var title: TextView =
        itemView.findViewById(R.id.title)

    var text_desc: TextView =
        itemView.findViewById(R.id.text_desc)

    var layout_content: ConstraintLayout =
        itemView.findViewById(R.id.layout_content)
    var tvPlayCount: TextView = itemView.findViewById(R.id.tvPlayCount)
    var ivHead: ImageView = itemView.findViewById(R.id.ivHead)
    var tvLabel: TextView = itemView.findViewById(R.id.tvLabel)
    /**
     * Pixel sizes for the padding, resolved once here rather than on every bind.
     */
    val dimen15: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen15)
    val dimen7: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen7)
    val dimen5: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen5)


    fun setBaseNewsItemData(articleItem: ArticleItem, position: Int) {
        // The padding repeats every three positions. Position 0 gives (0+1)%3 = 1, which puts a
        // dimen15 inset on the left. Position 1 gives 2, with dimen7 on both sides. Position 2
        // gives 0, which puts a dimen15 inset on the right. Position 3 starts again at 1.
        when ((position + 1) % 3) {
            1 -> {//1
                layout_content.setPadding(dimen15, dimen5, 0, dimen5)
            }

            2 -> {//2
                layout_content.setPadding(dimen7, dimen5, dimen7, dimen5)
            }

            0 -> {//3
                layout_content.setPadding(0, dimen5, dimen15, dimen5)
            }
        }

        if (articleItem.appCustomParams.isNullOrEmpty()) {
            GlideUtils.loadUrl(
                articleItem.logo,
                logo,
                null,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                true,
                false,
                trans as Transformation<Bitmap>
            )
        } else {
            // A verticalLogo inside the movie object of appCustomParams is used in place of logo.
            // A missing movie object yields null and a missing field yields an empty string, and
            // both fall back to articleItem.logo.
            val jsonObject = JSONObject(articleItem.appCustomParams)
            val movie: JSONObject? = jsonObject.optJSONObject("movie")
            val verticalLogo: String? = movie?.optString("verticalLogo")
            if (verticalLogo.isNullOrEmpty()) {
                GlideUtils.loadUrl(
                    articleItem.logo,
                    logo,
                    null,
                    AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                    true,
                    false,
                    trans as Transformation<Bitmap>
                )
            } else {
                GlideUtils.loadUrl(
                    verticalLogo,
                    logo,
                    null,
                    AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                    true,
                    false,
                    trans as Transformation<Bitmap>
                )
            }
        }

        if (articleItem.lable.isNullOrEmpty().not()) {
            tvLabel.text = articleItem.lable
            tvLabel.visibility = View.VISIBLE
            // mutate gives this view its own drawable state, so recoloring the label does not
            // change other views built from the same background resource.
            val background: Drawable? = tvLabel.background?.mutate()
            val gradientDrawable = background as GradientDrawable
            // Only this exact label text gets the first color; any other non-empty label gets the
            // second.
            if (articleItem.lable == "热门") {
                gradientDrawable.setColor(Color.parseColor("#d43d3d"))
            } else {
                gradientDrawable.setColor(Color.parseColor("#FFCB4A"))
            }
        } else {
            tvLabel.visibility = View.GONE
        }
        tvPlayCount.text = StringUtils.toTenThousand(articleItem.favorCount_format) + "次播放"
        title.text = articleItem.title
        if (!articleItem.avatar.isNullOrEmpty() && !articleItem.Author.isNullOrEmpty()) {
            ivHead.visibility = View.VISIBLE
            text_desc.visibility = View.VISIBLE
            ivHead.loadRound(articleItem.avatar, null, null)
            text_desc.text = articleItem.Author
        } else {
            // INVISIBLE, unlike GONE, keeps the space the avatar and author name take in the
            // layout.
            ivHead.visibility = View.INVISIBLE
            text_desc.visibility = View.INVISIBLE
        }
    }

}
