/*
 * Extends the shared component feed adapter with lanmelor dynamic-post rows. The base class still
 * decides each row's view type and builds its holder. Only when the base falls back to a
 * BlankViewHolder does onCreateViewHolder put in a lanmelor holder chosen by view type. Binding
 * lets the base bind first and then hands lanmelor holders the catalogItem and the row's
 * LanmeLorListItem.
 */
package com.lanmelor.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.adapter.ComponentRecyclerAdapter
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.BlankViewHolder
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.lanmelor.activity.LanmeLorAttentionDetail
import com.lanmelor.holder.LanmeLor2DynamicBaseViewHolder
import com.lanmelor.holder.LanmeLor2DynamicGridImageHolder
import com.lanmelor.holder.LanmeLor2DynamicImageCol3Holder
import com.lanmelor.holder.LanmeLor2DynamicLeftRightStyle
import com.lanmelor.holder.LanmeLor2DynamicVideo
import com.lanmelor.model.listitem.LanmeLor2PublishStyle
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * Feed adapter that layers style-specific lanmelor holders on top of ComponentRecyclerAdapter.
 */
class LanmeLor2Style1AttentionListAdapter(context: Context) : ComponentRecyclerAdapter<LanmeLorListItem>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var ret = super.onCreateViewHolder(parent, viewType)
        // Types the base renders keep the base holder, and a lanmelor layout is used only for
        // types the base leaves blank. For example, viewType 2 gets the grid image holder, while a
        // type matching none of these branches returns the BlankViewHolder unchanged.
        if (ret is BlankViewHolder) {
            if (viewType == LanmeLor2PublishStyle.CMS3OnlyTitle || viewType == 1) {
                val view = inflate(R.layout.lanmelor2_adapter_dynamic_puretxt_item, parent)
                ret = LanmeLor2DynamicBaseViewHolder(view)
            } else if (viewType == 2) {
                val view = inflate(R.layout.lanmelor2_adapter_dynamicimg_item, parent)
                ret = LanmeLor2DynamicGridImageHolder(view)
            } else if (viewType == LanmeLor2PublishStyle.CMS_VIDEO || viewType == LanmeLor2PublishStyle.CMSBigImg || viewType == 3) {
                val view = inflate(R.layout.lanmelor2_adapter_dynamic_videoitem, parent)
                ret = LanmeLor2DynamicVideo(view)
            } else if (viewType == LanmeLor2PublishStyle.CMSThreeImg || viewType == LanmeLor2PublishStyle.CMS_PHOTOS) {
                val view = inflate(R.layout.lanmelor2_adapter_dynamic_groupimg_item, parent)
                ret = LanmeLor2DynamicImageCol3Holder(view)
            } else if (viewType == LanmeLor2PublishStyle.CMS_IMG_TXT) {
                val view = inflate(R.layout.lanmelor2_adapter_dynamic_lefttxt_rigntimg_item, parent)
                ret = LanmeLor2DynamicLeftRightStyle(view)
            }
        }
        return ret
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is LanmeLor2DynamicBaseViewHolder) {
            // After the base bind, the holder gets catalogItem before update is called with the
            // row's item.
            holder.catalogItem = catalogItem
            val zimeListItem = getItem(position) as LanmeLorListItem
            holder.update(zimeListItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // View types come entirely from the base adapter, and onCreateViewHolder above maps them
        // to holders.
        return super.getItemViewType(position)
    }

    /**
     * The row position is read from the recyclerItemTag tag on the clicked view. Article items
     * open through the news handler by their type. Everything else opens LanmeLorAttentionDetail.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        // The cast throws if v is null or the tag is missing, so every clickable row view must
        // carry its position under recyclerItemTag.
        val pos = v?.getTag(R.id.recyclerItemTag) as Int
        val item = getItem(pos) as LanmeLorListItem
        if (item.isArticleItem && item.articleItem != null) {
            NewsItemClickUtils.OpenItemNewsHandle(
                context,
                item.articleItem!!.type,
                item.articleItem,
                catalogItem
            )
        } else {
            val intent = Intent()
            if (TextUtils.isEmpty(item.dynamicContentDto.content)) {
                // The fallback text is written into the list item itself, so it stays in the
                // adapter's data and is what the detail screen receives.
                item.dynamicContentDto.content = v!!.resources.getString(R.string.publish_news)
            }
            // The item travels under the extra key data and must implement Parcelable, otherwise
            // this cast throws.
            intent.putExtra("data", item as Parcelable)
            intent.setClass(context, LanmeLorAttentionDetail::class.java)
            context.startActivity(intent)
        }
    }
}
