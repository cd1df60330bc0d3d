/*
 * Shows ArticleItem rows through XZhiboHolder and wires each row's share and like buttons. One
 * ShareWrap, built with the adapter, is re-initialised with the tapped item before every show. A
 * like tap stores the row's view, icon, text and item in the select fields and then asks
 * NewsLikePresenter to add or cancel the like. The presenter callback reads those fields back, so
 * it always acts on the most recently tapped row. Callers replace rows with setDatas or append
 * them with addDatas.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.DoubleUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.user.model.UserInfo

class XZhiBoAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context
    val datas: MutableList<ArticleItem> = ArrayList()
    var selectText: TextView? = null
    var selectImage: ImageView? = null
    var selectItem: ArticleItem? = null
    var shareWrap: ShareWrap = ShareWrap(context, false)

    init {

        shareWrap.setShowFunction(false)
    }

    /**
     * The callback runs after addNewsLike or cancelNewsLike; selectItem is assigned before each
     * request made from onBindViewHolder, so the non-null assertion relies on that order.
     */
    var newsLikePresenter = NewsLikePresenter(context,object :ILikesNumUpdate{
        override fun updateLikesNum(value: Int) {
        }

        override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
            selectView?.isClickable=true
            // The icon takes its state from the item's isSupport flag rather than simply toggling.
            selectImage?.isSelected = selectItem!!.isSupport
        }

        // On failure the button is only re-enabled, and the icon keeps its previous state.
        override fun updateLikesFault(data: Any?) {
            selectView?.isClickable=true
        }

    })


    var selectView: View? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_media_zhibo, parent, false)
        return XZhiboHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as XZhiboHolder
        val item = datas[position]
        holder.setData(item, null)
        // Listeners are reassigned on every bind so they capture the item now at this position,
        // not one from a recycled row.
        holder.layoutShare.setOnClickListener {
            shareWrap.init(item, null)
            shareWrap.show(it)
        }
        holder.layoutLike.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (UserInfo.isLogin(it.context)) {
                // The button stays disabled until one of the presenter callbacks re-enables it
                // through selectView.
                it.isClickable = false
                var user = UserInfo.getUserInfo(context)
                selectText = holder.tvLikeCount
                selectImage = holder.ivLike
                selectItem = item
                selectView = it
                // The icon's selected state, set by SupportKit during setData, decides whether
                // this tap adds or cancels.
                if (!holder.ivLike.isSelected) {
                    newsLikePresenter.addLikeDataInvoke?.addNewsLike(context, item, user.userid)
                } else {
                    newsLikePresenter.addLikeDataInvoke?.cancelNewsLike(item.id, user.userid, item)
                }

            } else {
                // The request source is recorded before the login flow starts.
                LoginUtils.request_source = "内容点赞"
                LoginUtils.invokeLogin(it.context)
            }
        }
        NewsListUtil.setInteractiveButtonClickable(
            holder.itemView.context,
            holder.layoutLike,
            holder.layoutComment,
            holder.layoutShare
        )
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Removal is announced before the new rows are inserted; an empty list simply clears the
     * adapter.
     */
    fun setDatas(metas: List<ArticleItem>) {
        val oldSize = datas.size
        datas.clear()
        notifyItemRangeRemoved(0, oldSize)
        addDatas(metas)
    }

    fun addDatas(metas: List<ArticleItem>) {
        var originSize = datas.size
        datas.addAll(metas)
        // The items are already appended, so if the ranged notification throws, a full refresh
        // still shows them.
        try {
            notifyItemRangeInserted(originSize, metas.size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }

    /**
     * A count of 0 returns the given label; any other count is formatted by
     * StringUtils.toTenThousand.
     */
    fun setTextHint(count: Int, text: String): String {
        return if (count != 0) {
            StringUtils.toTenThousand(count.toLong()).toString()
        } else {
            text
        }
    }
}
