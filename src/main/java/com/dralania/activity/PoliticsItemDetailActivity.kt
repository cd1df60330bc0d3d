/*
 * Shows one politics detail record and lets the user comment on it, like it, share it and, in one
 * case, rate it. The record id, author id and share URL come from a deep-link URI or from intent
 * extras. Every onResume asks PoliticsListController for the detail, passing this activity as the
 * listener, and getPoliticDetailResult rebuilds the adapter list. The result handler also copies
 * the record's fields into the inherited articleItem, which the comment, like and share code all
 * read. When a rating is due, the result handler only prepares a RaiseBottomDialog, and the scroll
 * listener shows it once the list rests at the bottom.
 */
package com.dralania.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.views.BadgeView
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.CustomColumns
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.dralania.adapter.PoliticsDetailAdapter
import com.dralania.controller.PoliticsDetailListener
import com.dralania.controller.PoliticsListController
import com.dralania.model.IPoliticsDetail
import com.dralania.model.PoliticsAppRaise
import com.dralania.model.PoliticsProgressHeader
import com.dralania.model.PoliticsReplyHeader
import com.dralania.model.detail.PoliticsDetailResult
import com.dralania.view.RaiseBottomDialog
import com.dralania.view.isSlideToBottom
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Acts as the controller's detail listener, the like presenter's callback target and the share
 * grid's click listener, so all three flows report back into this one instance.
 */
class PoliticsItemDetailActivity : HandleDataCollectActivity(), PoliticsDetailListener, ILikesNumUpdate, SharePopGridWindow.OnGridItemClickListener {
    /**
     * Stays -1 until onCreate runs; it is -1 when the extra is missing on the extras path and 0
     * when the URI has no "id" parameter.
     */
    var id: Long = -1
    lateinit var controller: PoliticsListController
    lateinit var adapter: PoliticsDetailAdapter
    override fun getLayoutResID(): Int {
        return R.layout.politics_itemdetail
    }

    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Set only on the extras path, so it stays false for a URI launch.
     */
    var fromUCenter = false
    lateinit var mCommentBadgeView: BadgeView
    /**
     * The same type value goes to the comment dialog, the comment list, the like presenter and
     * SupportKit, so all of them address the same kind of content.
     */
    val commentType = 6
    lateinit var likeBadgeView: LikeBadgeView
    lateinit var newsLikePresenter: NewsLikePresenter
    lateinit var sayLayout : View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty CatalogItem when no NavigateArg extra exists; a present extra is
        // cast, so it must implement ICatalogNav.
        var iCatalogNav: ICatalogNav = CatalogItem()
        if (intent != null && intent.getParcelableExtra<Parcelable?>("NavigateArg") != null) iCatalogNav = intent.getParcelableExtra<Parcelable?>("NavigateArg") as ICatalogNav
        title = ""
        sayLayout = findViewById(R.id.sayLayout)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        // Acts only when scrolling has stopped at the bottom; a pending rating dialog is shown
        // once and then cleared, so it is not shown again until a later result creates a new one.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSlideToBottom(recyclerView)) {
                        raise?.let {
                            it.show()
                        }
                        raise = null
                    }
                }
            }
        })

        controller = PoliticsListController()
        // Pull-to-refresh and load-more are both off; data reloads only through refresh() from
        // onResume or after a successful rating.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)

        adapter = PoliticsDetailAdapter(this, iCatalogNav)
        recyclerView.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)

        // A deep-link URI takes precedence over extras; in that case FROM_UCENTER is not read
        // here.
        var uri = intent.data
        if (uri != null) {
            // "?id=15" gives 15 and a missing parameter gives 0; a non-numeric value makes toLong
            // throw.
            id = uri.getQueryParameter("id")?.toLong() ?: 0L
            articleItem.url = uri.getQueryParameter("share_url")
            authorId = uri.getQueryParameter("authorId")
        } else {
            fromUCenter = intent.getBooleanExtra(FROM_UCENTER, false)
            authorId = intent.getStringExtra(AUTHORID)
            id = intent.getLongExtra(ID, -1)
            articleItem.url = intent.getStringExtra(SHARE_URL)

        }
        recyclerView.adapter = adapter

        // Must follow id resolution, because the comment dialog, comment list and like code read
        // articleItem.id.
        articleItem.id = id
        findViewById<View>(R.id.letmeSay).setOnClickListener {
            CommentDialog.startActivity(this, articleItem, false, commentType)
        }


        findViewById<View>(R.id.letmeSaybtn).visibility = View.GONE
        mCommentBadgeView = findViewById<BadgeView>(R.id.badgeView_comments)
        mCommentBadgeView.visibility = View.VISIBLE
        // Runs before any detail arrives, so the icon is set from configuration alone; the count
        // text is filled in later from the result.
        showCommentIcon()
        // Opens the full comment list for this record, passing articleItem as a Parcelable
        // together with the shared comment type.
        mCommentBadgeView.setOnClickListener {
            val localIntent = Intent()
            localIntent.putExtra("data", articleItem as Parcelable)
            localIntent.putExtra("type", commentType)
            localIntent.setClass(this@PoliticsItemDetailActivity, XCommentActivity::class.java)
            startActivity(localIntent)
        }
        likeBadgeView = findViewById<LikeBadgeView>(R.id.likeBadgeView)
        likeBadgeView.setResDiss()
        newsLikePresenter = NewsLikePresenter(this, this)

        //更多
        mTitlebar_MoreContainer.visibility = View.VISIBLE
        sharePopWindow = SharePopGridWindow(this)
        sharePopWindow.setonFuncItemClick(this)
        shareGridDataUtil = SBShareUtils()
        shareGridDataUtil.initBaseShareGridData(this)

        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        // A null otherFunction or support value counts as 0, which hides the like badge; the
        // result handler repeats the same test before binding likes.
        val bib = (appServerConfigInfo.otherFunction?.support?:0) > 0
        if (bib) {
            likeBadgeView.visibility = View.VISIBLE
            likeBadgeView.needNewIcon = true
            likeBadgeView.needNewVideoIco = true
        } else likeBadgeView.visibility = View.GONE
        onPageStart()
        // The callback does nothing if articleItem is null. Otherwise it passes the id, the
        // constant 2 and "1" only when movie.isStudyContent equals "1", else "0".
        startAddIntegralCounter()
    }

    private fun startAddIntegralCounter() {
        AddIntegralCounter.start(this, {
                val articleItem = articleItem ?: return@start
                Addintegral.addintegral(
                    this, articleItem.id, 2,
                    if ("1" != articleItem.movie.isStudyContent) "0" else "1"
                , articleItem
                )
            })
    }

    /**
     * onCreate never loads data, so this is both the first load and the reload after returning,
     * e.g. from the comment screen.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        // A logged-out user is sent with an empty userid, alongside the stored authorId.
        var userInfo = UserInfo.getUserInfo(this)
        val userid = if (userInfo.isLogin) userInfo.userid else ""

        controller.getDetail(id, this, userid, authorId)

    }

    /**
     * Holds the rating dialog waiting to be shown by the scroll listener; null means none is
     * pending.
     */
    private var raise: RaiseBottomDialog? = null
    /**
     * Binds the like badge to articleItem before the presenter and SupportKit set up its state, so
     * they see the current supportCount.
     */
    fun getLike() {
        likeBadgeView.setArticleItem(articleItem)
        likeBadgeView.setLikeNum(articleItem)
        NewsLikePresenter.initLikes(newsLikePresenter.addLikeDataInvoke, likeBadgeView, likeBadgeView.badgeTextView, articleItem, this, commentType)
        SupportKit.initSupportViewState(this, commentType, articleItem.id, likeBadgeView)
    }

    override fun getPoliticDetailError(msg: String) {
        ToastUtil.show(this@PoliticsItemDetailActivity, msg)
    }

    /**
     * Called by the controller; it replaces the whole list and also updates articleItem, the
     * badges and the More button from the record.
     */
    override fun getPoliticDetailResult(data: PoliticsDetailResult) {

        // On a failed state only a toast appears and the comment bar is hidden; the adapter keeps
        // its previous items.
        if (data.isState()) {
            // The comment bar is shown only for status 1; a null record hides it.
            if( data.data?.status== 1){
                sayLayout.visibility = View.VISIBLE
            }else{
                sayLayout.visibility = View.GONE
            }
            // The list is cleared first and refilled by addAll at the end, so a successful state
            // with a null record leaves the list empty.
            adapter.getData().clear()
            var detailList = mutableListOf<IPoliticsDetail>()
            data.let {
                var detailData = it.data
                if (detailData != null) {
                    detailList.add(detailData)
                    // Opened from the user center, More shows only for status 1; otherwise it is
                    // always shown.
                    if (intent.getBooleanExtra(FROM_UCENTER, false)){
                        if (detailData.status== 1){
                            mTitlebar_MoreContainer.visibility = View.VISIBLE
                        }else{
                            mTitlebar_MoreContainer.visibility = View.GONE
                        }
                    }else{
                        mTitlebar_MoreContainer.visibility = View.VISIBLE
                    }

                    adapter.currentPoliticsPublishUserId = detailData.userId
                    articleItem.title = detailData.title.toString()
                    articleItem.content = detailData.content.toString()
                    articleItem.url =  detailData.url
                    articleItem.logo =  detailData.logo
                    val operationStatus = detailData.operationStatus.toString()
                    // Each section gets a header item only when it has entries.
                    if (!detailData.interactionprocessList.isNullOrEmpty()) {
                        detailList.add(PoliticsProgressHeader())
                        // reverse() mutates the record's own list, so the received order [A, B, C]
                        // is displayed as header, C, B, A.
                        detailData.interactionprocessList.reverse()
                        detailList.addAll(detailData.interactionprocessList)
                    }
                    // Replies are appended after the progress section, in the order received.
                    if (!detailData.interactionReplyDtoList.isNullOrEmpty()) {
                        detailList.add(PoliticsReplyHeader())
                        detailList.addAll(detailData.interactionReplyDtoList)
                    }
                    // The like badge and like callbacks start from the server's praiseCount.
                    articleItem.supportCount = detailData.praiseCount.toLong()

                    // Shares use the record logo, and a CustomColumns object is created when
                    // articleItem has none.
                    if ( articleItem.customColumns != null){
                        articleItem.customColumns.share_logo = detailData.logo
                    }else{
                        val customColumns = CustomColumns()
                        customColumns.share_logo =  detailData.logo
                        articleItem.customColumns = customColumns
                    }

                    // An empty or "0" count hides the badge text; "12" shows "12".
                    if (TextUtils.isEmpty(detailData.commentCount_format) || "0" == detailData.commentCount_format) {
                        mCommentBadgeView.showBadgeText(false)
                    } else {
                        mCommentBadgeView.badgeText = detailData.commentCount_format
                        mCommentBadgeView.showBadgeText(true)
                    }

                    var appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
                    var userInfo = UserInfo.getUserInfo(this)
                    val userid = if (userInfo.isLogin) userInfo.userid else ""
                    val bib = (appServerConfigInfo.otherFunction?.support?:0) > 0
                    // Logged-in users also get SupportKit's view state through getLike; logged-out
                    // users only get the count and presenter setup.
                    if (userInfo!!.isLogin) {
                        if (bib) getLike()
                    } else {
                        if (bib) {
                            likeBadgeView.setLikeNum(articleItem)
                            likeBadgeView.setArticleItem(articleItem)
                            NewsLikePresenter.initLikes(newsLikePresenter.addLikeDataInvoke, likeBadgeView, likeBadgeView.getBadgeTextView(), articleItem, this, commentType)
                        }

                    }

                    // With operationStatus "4", the publisher whose score is below 1 gets a rating
                    // dialog. Otherwise a score above 0 adds a rating row; score 0 viewed by
                    // someone else adds nothing.
                    if (operationStatus == "4") {
                        //评价
                        if (detailData.score < 1 && userid == detailData.userId) {
                            var iCatalogNav: ICatalogNav
                            iCatalogNav = if (intent.getParcelableExtra<Parcelable?>("NavigateArg") != null) {
                                intent.getParcelableExtra<Parcelable?>("NavigateArg") as ICatalogNav
                            } else {
                                CatalogItem()
                            }

                            // The dialog is only constructed here, not shown, because the scroll
                            // listener calls show() when the bottom is reached.
                            raise = RaiseBottomDialog(this@PoliticsItemDetailActivity, detailData.id.toString(),
                                    object : RaiseBottomDialog.RaiseStatusListener {
                                        // The pending reference is cleared either way; on success
                                        // a refresh reloads the record, so the new score decides
                                        // whether a row or another dialog follows.
                                        override fun raiseStatusCall(status: Boolean) {
                                            raise = null
                                            if (status) {
                                                ToastUtil.show(this@PoliticsItemDetailActivity, "评价成功")
                                                refresh()
                                            } else {
                                                ToastUtil.show(this@PoliticsItemDetailActivity, "评价失败")
                                            }

                                        }
                                    }, iCatalogNav
                            )
                        } else {
                            //评分
                            if (detailData.score > 0) {
                                detailList.add(PoliticsAppRaise(detailData.score))
                            }

                        }

                    }

                }

            }
            // Runs for every successful state, even when only an empty list was built.
            adapter.addAll(detailList)
        } else {
            ToastUtil.show(this, R.string.getpolitics_error)
            sayLayout.visibility = View.GONE
        }

    }

    /**
     * The controller is torn down only after the activity finishes, so no further detail callbacks
     * are wanted.
     */
    override fun finish() {
        super.finish()
        controller.destory()
    }

    /**
     * Loads the base share grid data into the popup on each click before showing it; both fields
     * are set in onCreate.
     */
    override fun moreClicked() {
        super.moreClicked()
        sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
        sharePopWindow!!.show(this)
    }

    override fun updateLikesNum(numlike: Int) {

    }

    /**
     * Works from the badge's current text rather than a stored counter. A selected badge means a
     * like was added, so "7" becomes 8; an unselected badge means it was removed, so "7" becomes
     * 6.
     */
    override fun updateLikesSuccess(addLikeDataReciver: AddLikeDataInvoke.AddLikeDataReciver) {
        try {
            // Badge text that is not a plain integer throws here; the catch prints the error and
            // nothing is updated.
            val numlike = likeBadgeView!!.badgeTextView.text.toString().toLong()
            SupportKit.initSupportViewState(this, commentType, articleItem.id, likeBadgeView)
            val likeSucess = addLikeDataReciver.state
            var likes = numlike
            if (likeBadgeView!!.isSelected) {
                if (likeSucess) {
                    likes++
                    likeBadgeView!!.setBadgeText(likes.toString())
                } else {
                    // A failed request shows the failure toast and returns before supportCount is
                    // touched.
                    updateLikesFault(null)
                    return
                }
            } else {
                if (likeSucess) {
                    likes--
                    likeBadgeView!!.setBadgeText(likes.toString())
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            // Keeps articleItem in step with the badge, so a later share or refresh binding uses
            // the new count.
            articleItem.supportCount = likes
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A selected badge shows cancel_dianzan_fase and an unselected one shows dianzan_fail.
     */
    override fun updateLikesFault(addLikeData: Any?) {
        if (likeBadgeView!!.isSelected) {
            ToastUtil.show(this, R.string.cancel_dianzan_fase)
        } else {
            ToastUtil.show(this, R.string.dianzan_fail)
        }
    }

    /**
     * With no configured icon URL the bundled drawable is used. Otherwise the URL is loaded with
     * the bundled drawable passed alongside, and a failed load falls back to it.
     */
    fun showCommentIcon() {
        val newsDetailConfig = AppFactoryGlobalConfig.getAppServerConfigInfo(this).newsDetailConfig
        val defDrawable = ContextCompat.getDrawable(this, R.drawable.common_comments)
        if (TextUtils.isEmpty(newsDetailConfig.showIcon.comment_button_un_icon)) mCommentBadgeView.setsetBadgeImageDrawable(defDrawable) else {
            mCommentBadgeView.getBadgeImageView().load(newsDetailConfig.showIcon.comment_button_un_icon, 0, defDrawable, object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    mCommentBadgeView!!.setsetBadgeImageDrawable(defDrawable)
                    // Returning false in both callbacks leaves Glide's normal handling of the
                    // target in place.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    mCommentBadgeView!!.setsetBadgeImageDrawable(resource)
                    return false
                }
            })
        }
    }

    /**
     * Both share objects are created in onCreate, so share clicks and moreClicked depend on
     * onCreate having run.
     */
    protected lateinit var shareGridDataUtil: ShareGridDataUtil
    protected lateinit var sharePopWindow: SharePopGridWindow
    /**
     * Starts as "" but is overwritten in onCreate and may become null when the parameter or extra
     * is missing.
     */
    var authorId: String? = ""
    override fun setShareOnItemClick(position: Int) {
        // Passes the tapped grid position together with articleItem, whose title, content, url,
        // logo and share_logo the result handler fills.
        ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, null, this, this)
    }

    override fun setFuncOnitemClick(position: Int) {}

    /**
     * The key constants pair the launcher extras with the reads in onCreate; NavigateArg equals
     * the literal used in both places.
     */
    companion object {
        const val SUPPORT_COUNT = "SUPPORT_COUNT"
        const val TYPE = "TYPE"
        const val FROM_UCENTER = "FROM_UCENTER"
        const val ID = "id"
        const val NavigateArg = "NavigateArg"
        const val AUTHORID = "authorId"
        const val SHARE_URL = "share_url"
        @JvmStatic
        fun startActivity(id: Long, context: Context, isFromUserCenter: Boolean = false, shareUrl: String?,authorId:String?= "", navigate: ICatalogNav) {
            startActivityV2(id, context, -1, isFromUserCenter,shareUrl,authorId, navigate)
        }


        @JvmStatic
        fun startActivityV2(id: Long, context: Context, requestCode: Int = -1, isFromUserCenter: Boolean = false, shareUrl: String?,authorId:String?= "", navigate: ICatalogNav) {
            val intent = Intent(context, PoliticsItemDetailActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra("NavigateArg", navigate as Parcelable)
            intent.putExtra(AUTHORID, authorId)
            intent.putExtra(FROM_UCENTER, isFromUserCenter)
            intent.putExtra(SHARE_URL, shareUrl)
            NewsItemClickUtils.startActivity(context, intent, requestCode)
        }
        @JvmStatic
        fun startActivityV2(id: Long, context: Context, requestCode: Int,shareUrl: String?,  navigate: ICatalogNav) {
            startActivityV2(id, context, requestCode,  false,shareUrl,"", navigate)
        }
        @JvmStatic
        fun startActivityV2(id: Long, context: Context, requestCode: Int,isFromUserCenter: Boolean,shareUrl: String?,  navigate: ICatalogNav) {
            startActivityV2(id, context, requestCode,  isFromUserCenter,shareUrl,"", navigate)
        }
        @JvmStatic
        fun startActivityV2(id: Long, context: Context, shareUrl: String?,  navigate: ICatalogNav) {
            startActivityV2(id, context, -1,  false,shareUrl,"", navigate)
        }
    }


}
