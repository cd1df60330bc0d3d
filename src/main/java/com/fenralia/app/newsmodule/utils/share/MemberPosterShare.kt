/*
 * Drives a PosterSharePop3 for sharing a member card, and the popup reports grid taps back here.
 * Each show rebuilds the share grid with a card entry first and no collection entries. Tapping the
 * card entry switches the same popup into poster mode, swaps copy-link for a save-poster entry and
 * renders the card from the stored ShareMemberBeen. Later taps save or share that image; outside
 * poster mode a tap closes the popup and shares an ArticleItem built from the bean. The function
 * grid handles only report.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.share.PosterSharePop3
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo

class MemberPosterShare(val context: Context) : SharePopGridWindow.OnGridItemClickListener {
    var sharePopWindow: PosterSharePop3 = PosterSharePop3(context)
    /**
     * Holds the article strings copied in by setAritcleData, which show passes to the popup only
     * when the list is non-empty.
     */
    var  arr = ArrayList<String>()
    init {
        sharePopWindow.setonFuncItemClick(this)

    }

    var been: ShareMemberBeen? = null

    companion object {
        val cardName="名片分享"
    }

    /**
     * Does nothing while the popup is already showing; the view must sit in an Activity context,
     * or the cast below throws.
     */
    fun show(view: View) {
        if(sharePopWindow.isShowing) return
        sharePopWindow.setPosterShareMode(false)
        shareGridDataUtil.initBaseShareGridData(context)
        shareGridDataUtil.BaseShareGridData.add(0,ShareGridItem(cardName, R.drawable.card_share_icon,cardName))
        shareGridDataUtil.removeGridItem(SBShareUtils.shareAlreadyCollection)
        shareGridDataUtil.removeGridItem(SBShareUtils.sharecollection)
        shareGridDataUtil.funcGridData.clear()
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        if(arr.size>0)sharePopWindow.setAritcleData(arr)
        sharePopWindow.show(view.context as Activity)
    }

    val isShowing: Boolean
        get() = sharePopWindow.isShowing

    fun dismiss() {
        sharePopWindow.dismiss()
    }

    /**
     * Stores the bean both here, for building the share and report items, and on the popup.
     */
    fun setData(been: ShareMemberBeen) {
        this.been = been
        sharePopWindow.shareBeen = been

    }

    var shareGridDataUtil: SBShareUtils = object : SBShareUtils() {
        override fun addPosterShareItem() {
            // 这里不去增加
        }
    }

    fun setAritcleData(arr: java.util.ArrayList<String>) {
        this.arr.clear()
        this.arr.addAll(arr)
    }


    /**
     * Receives the label of every share-grid tap before that tap is handled.
     */
    var memberClickListener: MemberShareClickListener? = null
    override fun setShareOnItemClick(position: Int) {
        if (memberClickListener != null){
            memberClickListener!!.onClick(shareGridDataUtil.BaseShareGridData[position].label)
        }

        // The card entry is matched by its label, the same string show used when it inserted the
        // entry.
        if(cardName==shareGridDataUtil.BaseShareGridData[position].label){
            shareGridDataUtil.removeGridItem(cardName)
            shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil.addSavePosterImage()
            shareGridDataUtil.funcGridData.clear()
            sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
            sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
            sharePopWindow.setData(been)
            sharePopWindow.setPosterShareMode(true)
            sharePopWindow.shareMediaCard()
            return
        }else if (sharePopWindow.isPosterShareMode()) {
            if (SBShareUtils.Save2Phone == shareGridDataUtil.BaseShareGridData[position].label) {
                sharePopWindow.saveImage()
            } else {
                // Every label reachable in poster mode needs an entry in shareMediaMap, or the !!
                // throws.
                val shareid: Int = ShareGridClickUtil.shareMediaMap[shareGridDataUtil.BaseShareGridData[position].label]!!
                sharePopWindow.shareImage(shareid)
            }
        } else {
            sharePopWindow.dismiss()

            // Only logo, url and title are copied from the bean; a null bean leaves them null.
            val articleItem = ArticleItem()
            articleItem.logo = been?.logo
            articleItem.url = been?.url
            articleItem.title = been?.name

            ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, CatalogItem(), context as Activity)

        }
    }

    override fun setFuncOnitemClick(position: Int) {
        dismiss()
        // Only the report entry does anything, and the popup is already dismissed for any tap.
        if (shareGridDataUtil.funcGridData[position].label == SBShareUtils.sharereport) {
            if (!UserInfo.isLogin(context)) {
                // Records the tapped label in LoginUtils.request_source before asking for login,
                // then stops without reporting.
                LoginUtils.request_source = shareGridDataUtil.funcGridData[position].label
                LoginUtils.invokeLogin(context)
                return
            }
            val intent = Intent()
            intent.setClassName(context, "com.fenralia.app.appfactory.report.ReportReasonActivity")
            val item = ArticleItem()
            // shareType 2, the author id and the member name are the only fields set on the report
            // item.
            item.shareType=2
            item.author=been?.authorId
            item.shareTitle=been?.name
            intent.putExtra("ArticleItem", item)
            context.startActivity(intent)
        }
    }

    interface MemberShareClickListener {
        fun onClick(label: String);
    }
}
