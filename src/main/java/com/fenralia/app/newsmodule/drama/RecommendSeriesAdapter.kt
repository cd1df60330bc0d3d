/*
 * Binds each recommended album to a card with a rounded cover, an episode total and its title.
 * When the album carries a logo flag, the card also shows a colored label with that flag's title.
 */
package com.fenralia.app.newsmodule.drama

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.liteav.demo.superplayer.model.entity.RecommentAlbumList

/**
 * Takes its Context through the constructor and uses it to read the cover's corner radius.
 */
class RecommendSeriesAdapter(val context: Context) :
    BaseQuickAdapter<RecommentAlbumList, BaseViewHolder>(R.layout.item_movie_recommend) {

    override fun convert(helper: BaseViewHolder, articleItem: RecommentAlbumList?) {
        val round = GlideRoundTransform(context, context.resources.getDimension(R.dimen.dimen4))
        GlideUtils.loadUrl(
            articleItem?.logo,
            helper.getView<ImageView>(R.id.ivMovieCover),
            null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
            true,
            false,
            round
        )
        helper.setText(R.id.tvMovieTotal, "共${articleItem?.videoCount}集")
            .setText(R.id.tvMovieName, articleItem?.albumTitle)
        val tvLabel = helper.getView<TextView>(R.id.tvLabel)
        if (articleItem?.logoFlag!=null){
            tvLabel.text = articleItem?.logoFlag?.title
            tvLabel.visibility = View.VISIBLE
            // mutate() gives this view its own drawable state, so recoloring it does not change
            // other views built from the same background. The cast requires that background to be
            // a GradientDrawable.
            val drawable = tvLabel.background.mutate() as GradientDrawable
            // Only the exact title 热门 gets red. Every other flag title gets yellow.
            if (articleItem?.logoFlag?.title == "热门") {
                drawable.setColor(Color.parseColor("#d43d3d"))
            } else {
                drawable.setColor(Color.parseColor("#FFCB4A"))

            }

        }else{
            // The label must be hidden explicitly here, because a reused row would otherwise keep
            // an earlier album's label.
            tvLabel.visibility = View.GONE
        }
    }
}
