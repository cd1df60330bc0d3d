/*
 * Binds each ArticleItem row of a ranked list. It sets a rank badge from the row's position, fills
 * the title and an author-plus-date line, and shows a play or audio-duration tip depending on the
 * article type. It sizes the logo by whether the item's custom style supplies an image. A step
 * posted after title layout then re-anchors the intro line to the title or the logo, based on the
 * title's line count. The same logIn value decides the tip visibility, the logo size and the later
 * constraint choice.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.util.DisplayUtils

/**
 * Ranked article list; the first five rows get a rank badge.
 */
class Component70Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component70) {

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val clayout_item = helper.getView<ConstraintLayout>(R.id.clayout_item)
        val img_num = helper.getView<ImageView>(R.id.img_num)
        val title = helper.getView<TextView>(R.id.text_title)
        val logo = helper.getView<ImageView>(R.id.iv_logo)
        val intro = helper.getView<TextView>(R.id.text_other)
        val iv_play_tag = helper.getView<ImageView>(R.id.iv_play_tag)
        val tvNewsTip = helper.getView<TextView>(R.id.tvNewsTip)
        val yline = helper.getView<View>(R.id.yline)
        if (item != null) {
            // The badge follows absoluteAdapterPosition, so rows 0–4 get badges top1–top5. Later
            // rows, and a row with no position (-1), get resource 0, which clears the image so a
            // recycled view does not keep an old badge.
            when (helper.absoluteAdapterPosition) {
                0 -> img_num.setImageResource(R.drawable.icon_top1)
                1 -> img_num.setImageResource(R.drawable.icon_top2)
                2 -> img_num.setImageResource(R.drawable.icon_top3)
                3 -> img_num.setImageResource(R.drawable.icon_top4)
                4 -> img_num.setImageResource(R.drawable.icon_top5)
                else -> img_num.setImageResource(0)
            }
            title.text = item.title
            intro.text = item.Author + " " + item.publishdate_format
            val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext)
            var radiusSize: Float
            if (appServerConfigInfo != null && appServerConfigInfo.isRound) {
                radiusSize = mContext.resources.getDimension(R.dimen.dimen4)
            } else {
                radiusSize = 0f
            }
            // logIn stays "" unless the custom style has at least one image path, in which case it
            // holds the first path. An empty logIn later selects the "no picture" layout.
            var logIn: Any = ""
            val cmsCustomStyle = item.cmsCustomStyle
            if (cmsCustomStyle != null) {
                if (cmsCustomStyle.imgPath.size != 0)
                    logIn = cmsCustomStyle.imgPath[0]
            }

            val type = item.type
            when(type) {

                // Types 5, 13 and 12 show the play tag and the prop4 duration with no icon. The
                // compound drawables are cleared because a recycled view may still carry the audio
                // icon set by the 35/10/11 branch.
                5, 13, 12 -> {
                    // 小视频
                    iv_play_tag.visibility = View.VISIBLE
                    tvNewsTip.visibility = View.VISIBLE
                    // Any exception while reading or trimming prop4 is logged, and the tip
                    // is cleared. Only the first "00:" is removed, so "00:03:25"
                    // shows as "03:25".
                    try {
                        val prop4 = item.prop4
                        tvNewsTip.text = prop4.replaceFirst("00:", "")
                    } catch (e: Exception) {
                        tvNewsTip.text = ""
                        e.printStackTrace()
                    }
                    if (tvNewsTip != null) {
                        tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }

                // Types 35, 10 and 11 hide the play tag and show the prop4 duration with the audio
                // icon on its left. For example, "00:01:05" shows as "01:05".
                35, 10, 11 -> {
                    iv_play_tag.visibility = View.GONE
                    if (tvNewsTip != null) {
                        tvNewsTip.visibility = View.VISIBLE
                        try {
                            //音频时长
                            val prop4 = item.prop4
                            tvNewsTip.text = prop4.replaceFirst("00:", "")
                        } catch (e: Exception) {
                            tvNewsTip.text = ""
                            e.printStackTrace()
                        }

                        val drawable = ContextCompat.getDrawable(
                            tvNewsTip.getContext(),
                            R.drawable.icon_image_model_audio
                        )
                        tvNewsTip.setCompoundDrawablesWithIntrinsicBounds(
                            drawable,
                            null,
                            null,
                            null
                        )
                    }
                }

                else -> {
                    iv_play_tag.visibility = View.GONE
                    tvNewsTip.visibility = View.GONE
                }
            }

            // This runs after the type switch and overrides it. With no custom image, both tags
            // are hidden whatever the type, and the logo becomes a 0.5dp by 50dp white strip.
            if (TextUtils.isEmpty(logIn.toString())) {
                if (logo != null) {
                    logo.layoutParams.width = ScreenUtils.dpToPx(logo.context, 0.5f).toInt()
                    logo.layoutParams.height = ScreenUtils.dpToPx(logo.context, 50f).toInt()
                    logo.setImageResource(R.color.white)
                }

                iv_play_tag.visibility = View.GONE
                tvNewsTip.visibility = View.GONE
            } else {
                logo.loadX(
                    getArticleLogoUrl(4, 3, item),
                    1,
                    1,
                    false,
                )
                // With a custom image, the logo is sized to 114dp by 84dp.
                logo.layoutParams.width = ScreenUtils.dpToPx(logo.context, 114f).toInt()
                logo.layoutParams.height = ScreenUtils.dpToPx(logo.context, 84f).toInt()

                logo.setImageResource(R.drawable.cctv7_loading_img)
            }

            // The step is posted to the title so that lineCount reflects the laid-out text;
            // lineCount is 0 before the first layout.
            title.post {
                val params = intro.layoutParams as ConstraintLayout.LayoutParams
                // No image, or a title longer than 3 lines, puts the intro 8dp below the title. A
                // title of exactly 3 lines puts the intro directly under the logo, and a shorter
                // title aligns the intro's bottom with the logo's bottom. Each branch unsets the
                // constraints of the other cases because the params come from a view that may be
                // recycled.
                when {
                    TextUtils.isEmpty(logIn.toString()) -> {
                        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        params.topToTop = ConstraintLayout.LayoutParams.UNSET
                        params.topToBottom = R.id.text_title
                        params.topMargin = DisplayUtils.dp2px(mContext, 8f)
                    }

                    title.lineCount > 3 -> {
                        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        params.topToTop = ConstraintLayout.LayoutParams.UNSET
                        params.topToBottom = R.id.text_title
                        params.topMargin = DisplayUtils.dp2px(mContext, 8f)
                    }

                    title.lineCount == 3 -> {
                        params.topMargin = 0
                        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        params.topToTop = ConstraintLayout.LayoutParams.UNSET
                        params.topToBottom = R.id.iv_logo
                    }

                    else -> {
                        params.topMargin = 0
                        params.topToTop = ConstraintLayout.LayoutParams.UNSET
                        params.topToBottom = ConstraintLayout.LayoutParams.UNSET
                        params.bottomToBottom = R.id.iv_logo
                    }
                }
                // Setting the layoutParams again is what requests a new layout with the changed
                // constraints.
                intro.layoutParams = params
            }
        }
    }
}
