/*
 * Binds a carousel component: it reads display options and an optional header image from the
 * item's "other_field" JSON, then fills the XBanner with one ArticleItem per element. Both views
 * are sized from the screen width. The loadImage callback lays out each page's picture and title
 * according to title_position. The click listener maps a page position back into bannerData, so
 * that list must stay in the same order as the data given to setBannerData. When there are no
 * elements the banner is hidden.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.BannerBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.CustomScalePageTransformer
import com.stx.xhb.androidx.XBanner
import com.tencent.qcloud.ugckit.utils.ScreenUtils

class Component128Holder(itemView: View) : ComponentHolder(itemView) {

    val xBanner: XBanner = itemView.findViewById(R.id.banner)
    /**
     * Cleared at the start of every bind, then used both as the banner's data and as the lookup
     * for clicks.
     */
    private val bannerData = ArrayList<ArticleItem>()
    private val bannerBeanData = ArrayList<BannerBean>()
    var topImg = itemView.findViewById<SimpleDraweeView>(R.id.topImg)

    override fun setData(componentItem: ComponentItem?) {
        bannerData.clear()
        if (componentItem != null) {
            // These stay 0 when other_field is absent, which means no auto-play, no hand loop and
            // the title shown at the bottom; a missing key inside other_field also reads as 0.
            var isAuto = 0
            var isLoop = 0
            var keepTime = 0
            var titlePosition = 0
            componentItem.orginDataObject.optJSONObject("other_field")?.apply {
               isAuto = optInt("is_auto")
                isLoop = optInt("is_loop")
                keepTime = optInt("keep_time")
                titlePosition = optInt("title_position")
                val bgImUrl = optString("background_pic")

                val bgX = optInt("background_pic_x")
                val bgY = optInt("background_pic_y")


                // The header spans the screen width and keeps the bgY:bgX aspect, e.g. 750x400 on
                // a 1080 px screen gives 1080*400/750 = 576 with integer division; when bgX is 0
                // the height is left as the layout had it.
                val params = topImg.layoutParams as ConstraintLayout.LayoutParams
                params.width = ScreenUtils.getScreenWidth(context)
                if (bgX != 0) params.height = params.width * bgY / bgX
                topImg.layoutParams = params
                loadByFresco(topImg, bgImUrl)

            }

            val elements = componentItem.componentItemNew.elementTypeAs
            if (elements.isNotEmpty()) {
                xBanner.visibility = View.VISIBLE
                elements.forEach {
                    bannerData.add(it.autoParseArticle)
                }
                bannerData.forEach { article ->
                    bannerBeanData.add(BannerBean(article.title,article.logo))
                }

                // The default ratio is 16:9, so 1080 px wide gives 607 px high; an item of 750x300
                // gives ratio 2.5 and 1080/2.5 = 432 px.
                val width = context.resources.displayMetrics.widthPixels
                var ratio: Float = 1.7777778f
                if (componentItem.height != 0 && componentItem.width != 0)
                    ratio = componentItem.width / (componentItem.height * 1f)
                val height = (width / ratio).toInt()
                // Returning here skips all banner setup below for this bind, including data, image
                // loading and clicks.
                if (height == 0) return

                val params = xBanner.layoutParams as ConstraintLayout.LayoutParams
                params.height = height
                xBanner.layoutParams = params

                // Only the value 1 turns auto-play or hand loop on; any other value turns it off.
                xBanner.setAutoPlayAble(isAuto == 1)
                // keep_time is multiplied by 1000, e.g. 3 becomes 3000.
                xBanner.setAutoPlayTime(keepTime * 1000)
                xBanner.setHandLoop(isLoop == 1)


                xBanner.setBannerData(R.layout.banner_image_title, bannerData)
                xBanner.setCustomPageTransformer(CustomScalePageTransformer())
                // Runs for each page view; title_position 0 pins the title to the bottom, 1 drops
                // that rule, and any other value hides the title.
                xBanner.loadImage { banner, model, view, position ->
                    val imageView = view.findViewById<ImageView>(R.id.image)
                    val titleShow = view.findViewById<TextView>(R.id.bannerTitle)
                    val article = model as ArticleItem
                    imageView.loadX(article.logo, 3, 1, true, null)
                    titleShow.text = article.title
                    if (titlePosition == 0) {
                        titleShow.visibility = View.VISIBLE
                        //获取titleShow对应的LayoutParams
                        val layoutParams = titleShow.layoutParams as RelativeLayout.LayoutParams
                        //修改LayoutParams中的属性
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        titleShow.background = (ContextCompat.getDrawable(titleShow.context,R.drawable.component_7_title_bg_1_r))
                        //使新属性生效
                        titleShow.layoutParams = layoutParams
                    } else if (titlePosition == 1) {
                        // The bottom rule is removed explicitly because a reused page view may
                        // still carry it from an earlier title_position 0 layout.
                        titleShow.visibility = View.VISIBLE
                        val layoutParams = titleShow.layoutParams as RelativeLayout.LayoutParams
                        titleShow.background = (ContextCompat.getDrawable(titleShow.context,R.drawable.component_7_title_bg_1_r))
                        //修改LayoutParams中的属性
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        //使新属性生效
                        titleShow.layoutParams = layoutParams
                    }else{
                        titleShow.visibility = View.GONE
                    }
                }
                // position indexes bannerData directly; the article opens only when isFastClick()
                // returns true.
                xBanner.setOnItemClickListener { banner, model, view, position ->
                    if (isFastClick()) {
                        NewsItemClickUtils.OpenItemNewsHandle(
                            context,
                            bannerData[position].type,
                            bannerData[position],
                            catalogItem
                        )
                    }
                }

            } else {
                // Only visibility changes; the banner keeps whatever data it was given before.
                xBanner.visibility = View.GONE
            }
        }
    }
}
