/*
 * Builds and drives a share popup for an article, with a plain mode and a poster mode. A share
 * grid and a function grid are kept in an SBShareUtils instance. They are filtered by server
 * configuration and by label lists the caller queued earlier, then pushed into a
 * PosterSharePopWrapper. The popup calls back into this class for each tapped cell, and the class
 * routes the tap by the cell's label. The targets are social sharing, mini-program sharing, poster
 * saving or sharing, collection, report, font, speed and not-interested events. The init overloads
 * must set articleItem before the popup is shown, because the poster paths dereference it with !!.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import android.util.Log
import android.view.View

import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.fragment.NotIntrestEvent
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.bean.ShareGridItemPlus
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.share.view.SharePopGridWindow.FuncType
import com.fenralia.app.share.view.SharePopGridWindow.OnGridItemClickListener
import com.fenralia.app.user.model.UserInfo
import com.utils.ActivityScanner
import com.utils.DeviceUtils

import java.util.LinkedHashSet

import org.greenrobot.eventbus.EventBus

/**
 * Implements the popup's grid click callbacks and the IShareWrap contract. showFunc controls
 * whether the function row receives any items. isMic selects the integer mode passed to the popup.
 */
class PosterShareWrap(
    val context: Context,
    val showFunc: Boolean = true,
    val isMic: Boolean,
) : OnGridItemClickListener, IShareWrap {
    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null
    /**
     * Forwarded to CollectionController both when the collected state is queried and when
     * collection is toggled.
     */
    var isTencentAct: Boolean = false
    var isVrUrl: Boolean = false
    /**
     * Stored only by the five-argument init.
     */
    var isPraise: Boolean = false
    var isCollected: Boolean = false
    var onClickListener: OnShareClickListener? = null
    /**
     * Receives the label of every tapped share-grid cell, before any other routing happens.
     */
    var memberClickListener: MemberPosterShare.MemberShareClickListener? = null
    var sharePopWindow: PosterSharePopWrapper
    var shareGridDataUtil: SBShareUtils
    /**
     * Labels queued by removeGridItem. They are removed from the rebuilt share grid on every later
     * show, until they are replaced.
     */
    var waitRemovelabelList: List<String>? = null
    /**
     * Items queued by addGridItem. On each show they are appended to the share grid unless an
     * equal item is already present.
     */
    var waitAddlabelList: List<ShareGridItem>? = null
    var isShowSpeed: Boolean = false
    /**
     * Adds the font-size cell to the function row. The three-argument init sets this to true.
     */
    var hasFont: Boolean = false
    var hideCollection: Boolean = false  //是否强制隐藏收藏
    /**
     * Called instead of rebuilding the popup when a share action arrives while the full-screen
     * poster is visible.
     */
    var onScreenShotListener: OnScreenShotListener? = null

    init {
        // The popup gets mode 1 when isMic is true and mode 0 otherwise.
        sharePopWindow = PosterSharePopWrapper(context, if (isMic) 1 else 0)
        // Registers this object as the grid click listener, so taps in either grid reach
        // setShareOnItemClick or setFuncOnitemClick.
        sharePopWindow!!.setonFuncItemClick(this)
        shareGridDataUtil = SBShareUtils()
    }

    /**
     * Opens the popup straight into poster mode. The base grid is rebuilt and queued changes are
     * applied before poster mode is set up. If the full-screen poster is already open, it is
     * closed and onScreenShotListener fires instead, and the popup is not shown.
     */
    fun showWithPoster(
        view: View,
    ) {
        // A second call while the popup is open is ignored, so the grids are not rebuilt under a
        // visible popup.
        if (sharePopWindow!!.isShowing()) {
            return
        }
        hideCollection = false
        sharePopWindow!!.articleItem = articleItem
        // Rebuilds the base share grid from scratch, passing the current collected state. Queued
        // removals and additions must come after this step, or they would be lost.
        shareGridDataUtil.initBaseShareGridData(
            context,
            CollectionController.isCollect(context, catalogItem, articleItem, isTencentAct, isVrUrl)
        )
        if (waitRemovelabelList != null) {
            for (label in waitRemovelabelList!!) {
                if (shareGridDataUtil != null) {
                    shareGridDataUtil!!.removeGridItem(label)
                }
            }
        }
        if (waitAddlabelList != null) {
            for (item in waitAddlabelList!!) {
                // The indexOf check keeps the same item from being added twice when show is called
                // repeatedly with the same queued list.
                if (shareGridDataUtil != null && shareGridDataUtil.BaseShareGridData != null && shareGridDataUtil.BaseShareGridData.indexOf(
                        item
                    ) < 0
                ) {
                    shareGridDataUtil.BaseShareGridData.add(item)
                }
            }
        }
        // The function row is rebuilt from empty on each call, so cells from an earlier show do
        // not pile up.
        shareGridDataUtil.funcGridData.clear()

        //配置可以显示的组件
        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        val NewsDetailConfig = appServerConfigInfo?.getNewsDetailConfig()
        // Set of component keys enabled by the server configuration. When the configuration is
        // missing, this is null and neither the share grid nor the collection cell is pushed.
        val show: LinkedHashSet<String>? = NewsDetailConfig?.getLinkedHashSet();

        //配置了显示分享标签时
        if (show != null && show.contains("share_button")) {
            sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        }

        //配置了显示收藏标签时
        if (show != null && show.contains("collection_button")) {
            // The collection cell is skipped for articles whose type is 41. Its icon and label
            // reflect the collected state queried just above.
            if (articleItem?.type != 41 && !hideCollection) {
                val isCollect =
                    CollectionController.isCollect(context, catalogItem, articleItem, isTencentAct, isVrUrl)
                if (isCollect) {
                    shareGridDataUtil.funcGridData.add(
                        ShareGridItem(
                            SBShareUtils.shareAlreadyCollection,
                            R.drawable.diaolg_collect, FuncType
                        )
                    )
                } else {
                    shareGridDataUtil.funcGridData.add(
                        ShareGridItem(
                            SBShareUtils.sharecollection,
                            R.drawable.diaolg_uncollect, FuncType
                        )
                    )

                }
            }
        }

        // The report cell is added only when DeviceUtils.isCus returns true. The plain show method
        // adds it unconditionally.
        if (DeviceUtils.isCus(context)) {
            shareGridDataUtil.funcGridData.add(
                ShareGridItem(
                    SBShareUtils.sharereport,
                    R.drawable.share_jb, FuncType
                )
            )
        }
        if (hasFont) {
            shareGridDataUtil.funcGridData.add(
                ShareGridItem(
                    SBShareUtils.textFont,
                    R.drawable.more_fontsize, FuncType
                )
            )
        }
        if (isShowSpeed) {
            shareGridDataUtil.funcGridData.add(
                ShareGridItem(
                    SBShareUtils.speed,
                    R.drawable.share_icon_speed, FuncType
                )
            )
        }


        if (showFunc) {
            sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        } else {
            //不显示其他功能标签
            shareGridDataUtil.funcGridData.clear()
            sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        }
        if (sharePopWindow!!.posterShareH?.isShowing() == true) {
            //海报全屏模式时 点击分享按钮关闭海报全屏模式并回调 onScreenShot
            sharePopWindow!!.posterShareH?.dismiss()
            onScreenShotListener?.onScreenShot()
            return
        }
        // Switches the grids to poster content. The poster and copy-link cells are removed, the
        // save-image cell is added, and the function row is emptied. The popup's row in poster
        // mode is therefore always blank, whatever was built above.
        shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
        shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink)
        shareGridDataUtil.addSavePosterImage()
        shareGridDataUtil.funcGridData.clear()
        sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        // Passing a null bitmap lets the popup produce the poster itself. sharScreenShot passes a
        // captured bitmap instead.
        sharePopWindow!!.updateData(articleItem!!, null)
        sharePopWindow!!.setPosterShareMode(true)
        // The popup needs an Activity. It tries the wrapper's context first, then the view's
        // context, and then ActivityScanner. When none of these is found, nothing is shown.
        if (context is Activity) {
            sharePopWindow!!.show(context)
        } else {
            if (view.context is Activity) {
                sharePopWindow!!.show((view.context as Activity))
            } else {
                val activity = ActivityScanner.findActivity(view)
                activity?.let { sharePopWindow.show(it) }
            }
        }
    }

    /**
     * Opens the popup in plain sharing mode. When hasPoster is true, a poster cell is added and
     * the popup is told not to dismiss on click. Taps on the poster cell can then switch the open
     * popup into poster mode in place.
     */
    override fun show(view: View, hasPoster: Boolean, hasJubao: Boolean, hasNotIntresting: Boolean) {
        if (sharePopWindow!!.isShowing()) {
            return
        }
        hideCollection = false
        sharePopWindow!!.articleItem = articleItem
        sharePopWindow!!.setPosterShareMode(false)

        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        val needPoster = appServerConfigInfo?.getShare_poster()
        if (hasPoster) {
            // Removes any existing poster cell before adding a new one, so repeated calls leave a
            // single poster entry.
            shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil.addPosterShareItem()
            sharePopWindow!!.setClickDismiss(false)
        }

        shareGridDataUtil.initBaseShareGridData(
            context,
            CollectionController.isCollect(context, catalogItem, articleItem, isTencentAct, isVrUrl)
        )
        if (waitRemovelabelList != null) {
            for (label in waitRemovelabelList!!) {
                if (shareGridDataUtil != null) {
                    shareGridDataUtil!!.removeGridItem(label)
                }
            }
        }
        if (waitAddlabelList != null) {
            for (item in waitAddlabelList!!) {
                if (shareGridDataUtil != null && shareGridDataUtil.BaseShareGridData != null && shareGridDataUtil.BaseShareGridData.indexOf(
                        item
                    ) < 0
                ) {
                    shareGridDataUtil!!.BaseShareGridData.add(item)
                }
            }
        }
        // Same configuration gating as in showWithPoster. Here the function row is not cleared
        // afterwards, so the configured cells are shown when showFunc is true.
        shareGridDataUtil.funcGridData.clear()


        //配置可以显示的组件
        val appServerConfigInfo2 = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        val NewsDetailConfig = appServerConfigInfo2?.getNewsDetailConfig()
        val show: LinkedHashSet<String>? = NewsDetailConfig?.getLinkedHashSet();

        //配置了显示分享标签时
        if (show != null && show.contains("share_button")) {
            sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        }

        //配置了显示收藏标签时
        if (show != null && show.contains("collection_button")) {
            if (articleItem?.type != 41 && !hideCollection) {
                val isCollect =
                    CollectionController.isCollect(context, catalogItem, articleItem, isTencentAct, isVrUrl)
                if (isCollect) {
                    shareGridDataUtil.funcGridData.add(
                        ShareGridItem(
                            SBShareUtils.shareAlreadyCollection,
                            R.drawable.diaolg_collect, FuncType
                        )
                    )
                } else {
                    shareGridDataUtil.funcGridData.add(
                        ShareGridItem(
                            SBShareUtils.sharecollection,
                            R.drawable.diaolg_uncollect, FuncType
                        )
                    )
                }
            }
        }

        // In this mode the report cell is always added, even for users who are not logged in. The
        // login check happens when the cell is tapped.
        shareGridDataUtil.funcGridData.add(
            ShareGridItem(
                SBShareUtils.sharereport,
                R.drawable.share_jb, FuncType
            )
        )
        if (hasFont) {
            shareGridDataUtil.funcGridData.add(
                ShareGridItem(
                    SBShareUtils.textFont,
                    R.drawable.more_fontsize, FuncType
                )
            )
        }
        // The not-interested cell requires both DeviceUtils.isCus and the caller's
        // hasNotIntresting flag.
        if (DeviceUtils.isCus(context) && hasNotIntresting) {
            shareGridDataUtil.funcGridData.add(
                ShareGridItem(
                    SBShareUtils.NotInterested,
                    R.drawable.share_nes_feedback, FuncType
                )
            )
        }
        if (isShowSpeed) {
            shareGridDataUtil.funcGridData.add(
                ShareGridItem(
                    SBShareUtils.speed,
                    R.drawable.share_icon_speed, FuncType
                )
            )
        }

        // When showFunc is false, the row is cleared and an empty list is still pushed. This
        // overwrites any data the popup kept from an earlier show.
        if (showFunc) {
            sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        } else {
            //不显示其他功能标签
            shareGridDataUtil.funcGridData.clear()
            sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        }
        if (context is Activity) {
            sharePopWindow!!.show((context as Activity?)!!)
        } else {
            if (view.context is Activity) {
                sharePopWindow!!.show((view.context as Activity?)!!)
            } else {
                val activity = ActivityScanner.findActivity(view)
                if (activity != null) {
                    sharePopWindow!!.show(activity)
                }
            }
        }
    }

    override fun show(view: View) {
        // The default opens with a poster cell and without the not-interested cell.
        show(view, true, true, false)
    }

    //需要删除的标签
    fun removeGridItem(labels: List<String>?) {
        // Only stores the list. It takes effect on the next show or showWithPoster, and passing
        // null stops removals.
        waitRemovelabelList = labels
    }

    //需要增加的标签
    fun addGridItem(gridItems: List<ShareGridItem>?) {
        // Only stores the list. It takes effect on the next show or showWithPoster, and passing
        // null stops additions.
        waitAddlabelList = gridItems
    }

    override val isShowing: Boolean
        /**
         * @return 该弹窗是否显示
         */
        get() = sharePopWindow!!.isShowing()

    override fun dismiss() {
        sharePopWindow!!.dismiss()
    }

    /**
     * Sets the article and catalog without changing the listener or the font flag. This has to
     * happen before any show, because later paths dereference articleItem.
     */
    override fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?) {
        this.articleItem = articleItem
        this.catalogItem = catalogItem
    }

    /**
     * Besides storing the listener, this overload turns on the font-size cell for every later
     * show.
     */
    fun init(
        articleItem: ArticleItem?,
        catalogItem: CatalogItem?,
        onClickListener: OnShareClickListener,
    ) {
        this.articleItem = articleItem
        this.catalogItem = catalogItem
        this.onClickListener = onClickListener
        hasFont = true
    }

    fun init(
        articleItem: ArticleItem?, catalogItem: CatalogItem?,
        isPraise: Boolean,
        isCollected: Boolean,
        onClickListener: OnShareClickListener
    ) {
        this.articleItem = articleItem
        this.catalogItem = catalogItem
        this.isPraise = isPraise
        this.isCollected = isCollected
        this.onClickListener = onClickListener
    }

    /**
     * Routes a tap on the share grid by the label at the given position. The mini-program and
     * poster labels are checked first, then praise and comment. Only after those does poster mode
     * decide between saving or sharing the image and normal platform sharing. Praise and comment
     * taps therefore reach the listener even in poster mode.
     */
    override fun setShareOnItemClick(position: Int) {
        try {
            // Taps on any of the five listed social platforms award points, but only when the host
            // is a HandleDataCollectActivity flagged IS_NEWS_AD. Any exception in this block is
            // swallowed, so sharing continues regardless.
            if ("微信" == shareGridDataUtil.BaseShareGridData[position].label
                || "朋友圈" == shareGridDataUtil.BaseShareGridData[position].label
                || "QQ" == shareGridDataUtil.BaseShareGridData[position].label
                || "QQ空间" == shareGridDataUtil.BaseShareGridData[position].label
                || "微博" == shareGridDataUtil.BaseShareGridData[position].label
            ) {
                if (context is HandleDataCollectActivity  && context.IS_NEWS_AD) {
                    Addintegral.addintegral(context, 52, articleItem)
                    Log.e("tag", "sssssssss 分享公益活动")
                }
            }
        } catch (e: Exception) {
        }

        // The member listener sees every tap, including poster, praise and comment taps, before
        // the normal handling runs.
        if (memberClickListener != null) {
            val string: String = shareGridDataUtil.BaseShareGridData[position].label
            memberClickListener!!.onClick(string)
        }

        // A share interaction is reported for every tap with the tapped label and a success
        // result. This happens before the outcome of the share is known.
        TXReportManager.getInstance()
            .app_jhapp_content_detail_interact(
                "分享",
                null,
                null,
                articleItem,
                0,
                null,
                null,
                null,
                null, null, null, null, null, null, null, null, null, null,
                shareGridDataUtil.BaseShareGridData[position].label,
                "成功"
            )


        // Mini-program taps close the popup and report the catalog name. They require both
        // articleItem and catalogItem to be non-null, and the grid item to be a ShareGridItemPlus.
        if (SBShareUtils.miniApp == shareGridDataUtil.BaseShareGridData[position].label) {
            sharePopWindow!!.dismiss()
            TXReportManager.getInstance()
                .app_jhapp_explore_service_interact(
                    "分享", articleItem!!, articleItem!!.positionInList,
                    catalogItem!!.name
                )
            shareMiniApp(shareGridDataUtil.BaseShareGridData[position] as ShareGridItemPlus)
            return
        }
        // Tapping the poster cell converts the open popup into poster mode instead of opening a
        // new window. The steps are the same as in showWithPoster.
        if (SBShareUtils.SharePoster == shareGridDataUtil.BaseShareGridData[position].label) {
            if (sharePopWindow!!.posterShareH?.isShowing() == true) {
                //海报全屏模式时 点击分享按钮关闭海报全屏模式并回调 onScreenShot
                sharePopWindow!!.posterShareH?.dismiss()
                onScreenShotListener?.onScreenShot()
                return
            }
            shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil.addSavePosterImage()
            shareGridDataUtil.funcGridData.clear()
            sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
            sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
            sharePopWindow!!.updateData(articleItem!!, null)
            sharePopWindow!!.setPosterShareMode(true)
            if (articleItem != null) TXReportManager.getInstance()
                .app_jhapp_content_detail_interact(
                    "海报分享",
                    null,
                    null,
                    articleItem,
                    0,
                    null,
                    null,
                    null,
                    null, null, null, null, null, null, null, null, null, null,
                    shareGridDataUtil.BaseShareGridData[position].label,
                    "成功"
                )
        } else if ("点赞" == shareGridDataUtil.BaseShareGridData[position].label || "已点赞" == shareGridDataUtil.BaseShareGridData[position].label) {
            onClickListener?.onSharePraiseClick()
        } else if (("评论" == shareGridDataUtil.BaseShareGridData[position].label)) {
            if (onClickListener != null) onClickListener!!.onShareCommentClick()
        } else if (sharePopWindow!!.isPosterShareMode()) {
            // In poster mode, the tapped label is acted on only when isFastClick() returns true.
            // The label then maps through shareMediaMap to a share target, and that target must
            // exist for non-save labels.
            if (isFastClick()) {
                if (SBShareUtils.Save2Phone == shareGridDataUtil.BaseShareGridData[position].label) {
                    sharePopWindow.saveImage()
                } else {
                    sharePopWindow.shareImage(ShareGridClickUtil.shareMediaMap[shareGridDataUtil.BaseShareGridData[position].label]!!)
                }

            }
        } else {
            // In plain mode, the popup closes and the shared handler receives the grid utility and
            // position. The context must be an Activity for the cast to succeed.
            sharePopWindow!!.dismiss()
            ShareGridClickUtil.ShareGridClickHandle(
                shareGridDataUtil as ShareGridDataUtil?,
                position,
                articleItem,
                catalogItem,
                context as Activity
            )
        }
    }

    /**
     * Puts the already-open popup into poster mode with a supplied bitmap. It rebuilds the grids
     * like the poster path but never calls show, so the popup must already be visible.
     */
    fun sharScreenShot(bitmap: Bitmap) {
        shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
        shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink)
        shareGridDataUtil.addSavePosterImage()
        shareGridDataUtil.funcGridData.clear()
        sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil.funcGridData)
        sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        sharePopWindow!!.updateData(articleItem!!, bitmap)
        sharePopWindow!!.setPosterShareMode(true)
    }

    /**
     * Opens the mini program at a fixed page. The article id and type are appended as query
     * parameters, so id 123 with type 1 gives path
     * "/pages/transferWebView/transferWebView?id=123&type=1".
     */
    private fun shareMiniApp(shareBean: ShareGridItemPlus) {
        shareBean.setMiniprogram_id("YOUR_MINIPROGRAM_ID")
        //分享路径为：/pages/transferWebView/transferWebView?id=文章id&type=文章类别
        shareBean.setMiniprogram_path("/pages/transferWebView/transferWebView") //参数动态添加了
        ComponentClickUtils.openWxSmallAppNew(
            context, shareBean.getMiniprogram_id(),
            shareBean.getMiniprogram_path() + "?id=" + articleItem?.id + "&type=" + articleItem?.type,
            articleItem
        )
    }


    /**
     * Handles taps on the function row. The popup closes first, and the tap is reported with the
     * label and the catalog name, or an empty name when there is no catalog. The label then
     * selects the font, collection, report, speed or not-interested action. articleItem must be
     * non-null here.
     */
    override fun setFuncOnitemClick(position: Int) {
        val userInfo = UserInfo.getUserInfo(
            context
        )
        val label = shareGridDataUtil.funcGridData[position].label
        sharePopWindow!!.dismiss()

        TXReportManager.getInstance()
            .app_jhapp_explore_service_interact(
                label, articleItem!!, articleItem!!.positionInList, if (catalogItem != null) catalogItem!!.name else ""
            )
        if (SBShareUtils.textFont == label) {
            if (onClickListener != null) onClickListener!!.onTextFontClick()
        } else if (SBShareUtils.sharecollection == label || SBShareUtils.shareAlreadyCollection == label) {
            // Toggling collection runs asynchronously. On success, only the icon of the tapped
            // cell is updated, and a refresh event is posted for listeners on the event bus.
            // Errors and status callbacks are ignored.
            val controller = CollectionController(
                context, catalogItem, articleItem,
                object : CollectionController.CollectStatusListener {
                    override fun onCollectionOk(sourceId: String, collected: Boolean, msg: String) {
                        if (collected) {
                            shareGridDataUtil.funcGridData[position].resId = R.drawable.diaolg_collect
                        } else {
                            shareGridDataUtil.funcGridData[position].resId = R.drawable.diaolg_uncollect
                        }
                        EventBus.getDefault().post(TikTokActivity.freshCollect)
                    }

                    override fun onCollectionErr(msg: String) {
                    }

                    override fun onCollectionStatus(sourceId: String, collected: Boolean) {
                    }
                })
            // The controller receives the same flags that were used when the collected state was
            // queried for the grid.
            controller.isTencentAct = isTencentAct
            controller.isVrUrl = isVrUrl
            controller.collection()
        } else if (SBShareUtils.sharereport == label) {
            // Reporting requires a logged-in user. Otherwise the login source is recorded and the
            // login screen is opened, and the report screen is not started.
            if (userInfo.isLogin == false) {
                LoginUtils.request_source = (
                        "举报")
                LoginUtils.invokeLogin(context)
                return
            }
            val intent = Intent()
            // The report screen is started by class name, and the article is passed as a
            // Parcelable extra under the key "ArticleItem".
            intent.setClassName(context, "com.fenralia.app.appfactory.report.ReportReasonActivity")
            intent.putExtra("ArticleItem", articleItem as Parcelable?)
            context.startActivity(intent)
        } else if (SBShareUtils.speed == label) {
            EventBus.getDefault().post(TikTokActivity.freshSpeed)
        } else if (SBShareUtils.NotInterested == label) {
            // The not-interested event carries the article id, which may be null, and the action
            // is also reported for analytics.
            EventBus.getDefault().post(NotIntrestEvent(articleItem?.getId()))
            TXReportManager.getInstance().not_interested(articleItem)
        }
    }
}
