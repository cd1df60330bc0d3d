/*
 * Binds history rows of two item types that share one layout, plus section headers, with check-box
 * selection keyed by adapter position and a tap that opens the entry. convert loads the rounded
 * logo and restores the row's end margin before edit mode may shift it. It then syncs the check
 * box with checkBoxUserIdList and sets the time text. Tapping a row rebuilds an ArticleItem from
 * the bean and passes it to NewsItemClickUtils.OpenItemNewsHandle.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.util.TimeUtils
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils
import org.json.JSONException

class BrowseHistoryVideoAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<HistorySectionBean>?) : BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {

    var selectedListener: BrowseHisListAdapter.SelectedListener? = null

    private val checkBoxUserIdList = ArrayList<Int>()

    /**
     * The layout's own marginEnd, captured on the first bind and reused on every later bind.
     */
    private var defaultMarginEnd: Int? = null

    init {
        addItemType(1, layoutResId)
        addItemType(2, layoutResId)
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.titleTv).text = item?.t?.title
        // Rounds the logo corners with an 8dp radius converted to pixels for this context.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(Utility.dpToPx(mContext, 8f)))
        Glide.with(mContext).load(item?.t?.logo).apply(requestOptions).into(helper.itemView.findViewById<SimpleDraweeView>(R.id.logo))
        val params = helper.itemView.findViewById<RelativeLayout>(R.id.outer_view).layoutParams as LinearLayout.LayoutParams
        // Recycled views may still carry -50dp from an earlier row, so the margin is reset first.
        // For example, if the layout gave 36px, a row bound after an editing row with a logo gets
        // 36px back instead of the negative value.
        params.marginEnd = defaultMarginEnd ?: params.marginEnd.also { defaultMarginEnd = it }
        // Only the logo-while-editing case sets a margin (-50dp). Every other branch keeps
        // the layout's original marginEnd.
        if (TextUtils.isEmpty(item?.t?.logo)) {
            if (item?.t?.isEdit == true) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
            }
        } else {
            if (item?.t?.isEdit == true) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
                params.marginEnd = Utils.dip2px(mContext, -50f)
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
            }
        }
        helper.itemView.findViewById<RelativeLayout>(R.id.outer_view).layoutParams = params
        val checkBox = helper.getView<CheckBox>(R.id.cb)
        // The tag holds the position at bind time. The listener looks up this tag but adds or
        // removes the current adapterPosition.
        checkBox.tag = helper.adapterPosition
        if (checkBoxUserIdList != null){
            checkBox.isChecked = checkBoxUserIdList.contains(helper.adapterPosition)
        }else{
            checkBox.isChecked = false
        }

        // Each toggle updates the list and the bean's isSelect, then passes the whole list to the
        // listener even when nothing changed.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (checkBoxUserIdList?.contains(helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int) == false) {
                    checkBoxUserIdList.add(helper.adapterPosition)
                    item?.t?.isSelect = true
                }
            } else {
                if (checkBoxUserIdList?.contains(helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int) == true) {
                    checkBoxUserIdList!!.remove(helper.adapterPosition)
                    item?.t?.isSelect = false
                }
            }
            selectedListener?.haveSelected(checkBoxUserIdList)
        }


        if (item?.t != null) {
            val t = item.t
            val time = TimeUtils.originalTimeToEndDay(t.created_at)
            helper.itemView.findViewById<TextView>(R.id.durationTv).text = time
        }

        // The click handler reads the bean captured at this bind, so it opens whatever row was
        // last bound to this view.
        helper.itemView.setOnClickListener {
            val articleItem = ArticleItem()
            val type = item?.t?.type
            if (TextUtils.isEmpty(type)) {
                // A row with an empty or null type opens as type 4. Any other type string is
                // parsed as an integer.
                articleItem.type = 4
            } else {
                articleItem.type = type!!.toInt()
            }
            if (item?.t != null && item.t.other != null) {
                try {

                    val isFromEpaper = item.t?.other?.isFromEpaper
                    // Only the exact string "1" marks the entry as from the e-paper. Null or any
                    // other value gives false.
                    if ("1" == isFromEpaper) {
                        articleItem.isEPaper = true
                    } else {
                        articleItem.isEPaper = false
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            articleItem.setTitle(item?.t?.title)
            articleItem.setSummary(item?.t?.summary)
            articleItem.setUrl(item?.t?.url)
            articleItem.setLogo(item?.t?.logo)
            // A missing source_id becomes id 0.
            articleItem.setId(item?.t?.source_id?.toLong() ?: 0L)
            articleItem.logoImgSize = item?.t?.logoImgSize


            // Opens the entry with the check box's context and a new, empty CatalogItem.
            NewsItemClickUtils.OpenItemNewsHandle(checkBox.context, articleItem.getType(), articleItem, CatalogItem())
        }
    }

    override fun convertHead(helper: BaseViewHolder?, item: HistorySectionBean?) {
        helper?.itemView?.findViewById<TextView>(R.id.browseHeader)?.text = item?.header
    }

    /**
     * Returns the field itself, not a copy, so callers see later toggles.
     */
    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }

}
