/*
 * Binds one ArticleItem into a list cell whose padding repeats in a cycle of three positions. The
 * poster and subtitle come from an optional movie JSON object in appCustomParams, and the item's
 * own logo and summary are used as fallbacks. The title is always taken from the article.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

import org.json.JSONObject

class MovieHolder(itemView: View, var context: Context) :
    RecyclerView.ViewHolder(itemView) {
    var trans: GlideRoundTransform =
        GlideRoundTransform(itemView.context, itemView.resources.getDimension(R.dimen.dimen5))
    var logo: ImageView = itemView.findViewById(R.id.logo)
    var title: TextView = itemView.findViewById(R.id.title)
    var text_desc: TextView = itemView.findViewById(R.id.text_desc)
    var layout_content: ConstraintLayout = itemView.findViewById(R.id.layout_content)
    /**
     * These pixel sizes are read once per holder. Each bind reuses them as paddings and as the
     * second argument to load.
     */
    val dimen15: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen15)
    val dimen7: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen7)
    val dimen5: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen5)

    fun setBaseNewsItemData(articleItem: ArticleItem, position: Int) {
        // (position + 1) % 3 picks the cell's slot in the cycle. Position 0 gives 1, so dimen15
        // goes on the left. Position 1 gives 2, with dimen7 on both sides. Position 2 gives 0,
        // with dimen15 on the right. Position 3 gives 1 again.
        when ((position + 1) % 3) {
            1 -> {
                layout_content.setPadding(dimen15, dimen5, 0, dimen5)
            }
            2 -> {
                layout_content.setPadding(dimen7, dimen5, dimen7, dimen5)
            }
            0 -> {
                layout_content.setPadding(0, dimen5, dimen15, dimen5)
            }

        }
        // A non-empty appCustomParams is parsed as JSON, and a malformed string makes the
        // JSONObject constructor throw.
        articleItem.appCustomParams.let {
            if (!TextUtils.isEmpty(it)) {
                val movie = JSONObject(it).optJSONObject("movie")
                // optString returns an empty string for a missing key, and a missing movie object
                // gives null. TextUtils.isEmpty treats both as empty, so either case falls back to
                // the article's logo or summary.
                val portraitUrl = movie?.optString("verticalLogo")
                val aliasName = movie?.optString("aliasName")
                if (!TextUtils.isEmpty(portraitUrl)) {
                    logo.load(portraitUrl, dimen5)
                } else {
                    logo.load(articleItem.logo, dimen5)
                }
                if (!TextUtils.isEmpty(aliasName)) {
                    text_desc.text = aliasName
                } else {
                    text_desc.text = articleItem.summary
                }
            } else {
                // Without custom params, the cell shows the article's own logo and summary.
                logo.load(articleItem.logo, dimen5)
                text_desc.text = articleItem.summary
            }
        }

        title.text = articleItem.title


    }
}
