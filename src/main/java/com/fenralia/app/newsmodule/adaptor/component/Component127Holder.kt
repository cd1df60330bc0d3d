/*
 * Shows a horizontal row of articles from the component's element list and styles each card with
 * options from the "other_field" object. setData stores the width and height ratio and the display
 * options in holder fields, then gives the adapter the element list from titleHolder. The inner
 * adapter reads those fields in convert, so the options only take effect on items bound after
 * setData has run. Each card's image width is a percentage of the screen width less dimen15, and
 * its height comes from the stored ratio. Title position, line limit, source and date visibility
 * all come from the stored fields.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Paint
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.tencent.qcloud.ugckit.utils.ScreenUtils
import com.utils.ClickUtils
import com.utils.LinearItemDecoration
import org.json.JSONObject

class Component127Holder(itemView: View) : ComponentHolder(itemView) {
    var recyclerView: RecyclerView = itemView.findViewById(R.id.rv)

    //控制item 标题，来源，日期是否显示
    var showArticleTitle = 0//标题是否展示(逻辑为0时隐藏，否则为1)

    var showArticleSource: Int = 0//来源是否展示（逻辑为0时隐藏，否则为1）
    var showArticleDate = 0//发布日期是否展示（逻辑为0时隐藏，否则为1）
    var articlePosition = 0//文章标题位置
    var articleTitleLines = 2//文章标题行数
    /**
     * A percentage: convert multiplies it by 0.01, so 40 uses 40% of the usable width.
     */
    var articleLogoercentage = 40//文章logo占比
    /**
     * Supplies the element list that setData hands to the adapter.
     */
    var titleHolder: BaseComponentHolder = BaseComponentHolder(itemView, R.layout.component_type127)
    /**
     * Used only to measure the width of referName text in convert.
     */
    var paint: Paint = Paint();
    val list: MutableList<ArticleItem> = ArrayList()

    /**
     * ratio_x and ratio_y stay 0 until setData copies the component's width and height into them.
     */
    var ratio_x = 0
    var ratio_y = 0
    var component127Adapter: Component127Adapter? = null

    init {
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Spacing between the horizontal cards comes from dimen15 and dimen8.
        recyclerView.addItemDecoration(
            LinearItemDecoration(
                context.resources.getDimension(R.dimen.dimen15).toInt(),
                context.resources.getDimension(R.dimen.dimen8).toInt()
            )
        )
        component127Adapter = Component127Adapter()
        component127Adapter?.bindToRecyclerView(recyclerView)
        // Opens the tapped article using its type and the holder's catalogItem. A null item opens
        // nothing.
        component127Adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                ClickUtils.delayClickable(view)
                component127Adapter?.getItem(position)?.let { item ->
                    NewsItemClickUtils.OpenItemNewsHandle(
                        itemView.context,
                        item.type,
                        item as Parcelable,
                        catalogItem
                    )
                }
            }

        })
    }

    override fun setData(componentItem: ComponentItem?) {
        titleHolder.setComponent(componentItem)
        componentItem?.run {
            ratio_x = componentItem.width;
            ratio_y = componentItem.height;
        }
        val jsonObject: JSONObject? = componentItem?.orginDataObject
        // Options are read only when "other_field" exists, and optInt gives 0 for a missing key.
        // So a missing show flag hides that part, a missing line count means no limit, and a
        // missing percentage gives a zero-width image.
        val other_field = jsonObject?.optJSONObject("other_field")
        other_field?.let {
            showArticleTitle = it.optInt("show_article_title")
            articlePosition = it.optInt("article_position")
            showArticleSource = it.optInt("show_article_source")
            showArticleDate = it.optInt("show_article_date")
            articleTitleLines = it.optInt("article_title_lines")
            articleLogoercentage = it.optInt("article_logo_percentage")
        }
        // Sets the adapter data last, so every card bound from this list sees the options stored
        // above.
        component127Adapter?.setNewData(titleHolder.getElementList())
    }

    /**
     * Declared inner so that convert can read the holder's option fields and ratio.
     */
    inner class Component127Adapter :
        BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component_127) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            val ivLogo = helper.getView<ImageView>(R.id.ivLogo)
            val logoTitle = helper.getView<TextView>(R.id.tvBottomTitle)
            val tvArticlelistTitle = helper.getView<TextView>(R.id.logoTitle)
            val source = helper.getView<TextView>(R.id.tvResource)
            val date = helper.getView<TextView>(R.id.tvPublishTime)

            //设置宽度
            val layoutParams = ivLogo.layoutParams as ConstraintLayout.LayoutParams;
            // Example: a 1080px screen with dimen15 at 45px and the default 40 gives (1080 - 45) *
            // 0.40 = 414px.
            val ivWidth =
                (ScreenUtils.getScreenWidth(context) - context.resources.getDimension(R.dimen.dimen15)) * (articleLogoercentage * 0.01)
            layoutParams.width = ivWidth.toInt();
            // A match-constraint height with an "H," ratio lets ConstraintLayout derive height from
            // width: 414px at 16:9 gives about 233px.
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            // With ratio_x 16 and ratio_y 9 this builds "H,16:9".
            layoutParams.dimensionRatio = "H," + ratio_x + ":" + ratio_y
            ivLogo.layoutParams = layoutParams;

            // Type 39 items show prop1 as their image, and every other item shows logo.
            if (item != null && item?.type == 39) {
                ivLogo.loadX(item.prop1, 2, 1, true)
            } else {
                ivLogo.loadX(item?.logo, 2, 1, true)
            }

            if (showArticleTitle == 1) {
                // A line count of 0 removes the limit on both title views.
                if (articleTitleLines == 0) {
                    logoTitle.maxLines = Int.MAX_VALUE
                    tvArticlelistTitle.maxLines = Int.MAX_VALUE
                } else {
                    logoTitle.maxLines = articleTitleLines
                    tvArticlelistTitle.maxLines = articleTitleLines
                }

                // Position 2 fills tvArticlelistTitle, and 1 fills logoTitle through post, so its
                // text and visibility are set on a later main-thread pass. Any other value hides
                // both.
                when (articlePosition) {
                    2 -> {
                        tvArticlelistTitle.text = item?.title;
                        tvArticlelistTitle.visibility = View.VISIBLE
                        logoTitle.visibility = View.GONE;
                    }
                    1 -> {
                        tvArticlelistTitle.visibility = View.GONE;
                        logoTitle.post {
                            logoTitle.text = item?.title
                            logoTitle.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        logoTitle.visibility = View.GONE;
                        tvArticlelistTitle.visibility = View.GONE;
                    }
                }
            } else {
                logoTitle.visibility = View.GONE;
                tvArticlelistTitle.visibility = View.GONE;
            }

            if (showArticleSource == 1) {
                var defaultName: String? = null
                // Falls back to the app name when referName is null or empty, as the grid holder
                // does.
                if (TextUtils.isEmpty(item?.referName)) {
                    defaultName = context.resources.getString(R.string.app_name);
                } else {
                    defaultName = item?.referName.toString()
                }
                source.text = defaultName;
                source.visibility = View.VISIBLE
            } else {
                source.visibility = View.GONE;
            }
            if (showArticleDate == 1) {
                var constraintLayout = date.layoutParams as ConstraintLayout.LayoutParams;
                if (showArticleSource == 1) {
                    // The date follows the source when the source is shown, otherwise it aligns
                    // with the logo start; the constraint not in use is unset.
                    constraintLayout.startToEnd = R.id.tvResource
                    constraintLayout.startToStart = ConstraintLayout.LayoutParams.UNSET;
                    if (paint.measureText(item?.referName.toString()) > layoutParams.width)
                    {
                        date.visibility = View.GONE;
                    } else {
                        date.visibility = View.VISIBLE;
                    }
                    // The leading spaces keep the date apart from the source it follows.
                    date.text = "  " + item?.publishdate_format

                } else {
                    constraintLayout.startToStart = R.id.ivLogo
                    constraintLayout.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                    // With no source shown, the date aligns with the logo and gets no padding.
                    date.text = item?.publishdate_format.toString()
                }
                date.visibility = View.VISIBLE
                // The layout params are assigned back so the changed start constraints are
                // applied.
                date.layoutParams = constraintLayout;
            } else {
                date.visibility = View.GONE;
            }
        }
    }
}
