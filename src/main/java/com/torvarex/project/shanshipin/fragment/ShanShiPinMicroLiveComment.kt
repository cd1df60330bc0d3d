/*
 * Shows a black-themed comment list for one article inside a pull-to-refresh layout, with author
 * info, a view count, and like and follow controls above it. Arguments supply the article and
 * catalog. initView wires the views, starts an automatic refresh that loads comment page 1 through
 * commentListInvoker, and sends a detail request tagged with timeStamp. Comment pages come back
 * through success or fault, which fill the adapter and switch the state view and the refresh
 * footer. Read counts and the refreshed article arrive as EventBus events, accepted only when
 * their otherData is the same object as timeStamp; like results return from newsLikePresenter
 * through the ILikesNumUpdate callbacks.
 */
package com.torvarex.project.shanshipin.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.listadpter.ShanShiPinMicroLiveCommentAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.eventbus.control.NormalNewsDetailControl
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveDivider
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yalantis.ucrop.util.SelectedStateListDrawable
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.details.MediaAuthorDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own refresh listener, comment-list callback and like-count callback, so all three
 * kinds of results land in this one instance and share articleItem, pageIndex and the views.
 */
class ShanShiPinMicroLiveComment : HqyNavFragment(), OnRefreshLoadMoreListener, DataInvokeCallBack<CommentListDataReciver>, ILikesNumUpdate {

    override fun getLayoutResID(): Int {
        return R.layout.shanshipin_microlive_comment_list
    }

    /**
     * Filled from the "data" argument in initArgs and replaced by updateLikeNum when the matching
     * detail event arrives; initView and refresh dereference it with !!, so it must be present
     * before they run.
     */
    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null

    val commentListInvoker by lazy { CommentListDataInvoker(this) }
    val adapter by lazy { ShanShiPinMicroLiveCommentAdapter(requireContext()) }
    /**
     * One-based page of comments to request next; onRefresh resets it to 1 and onLoadMore
     * increments it before refresh sends the request, and success reads it to choose between
     * replacing and appending.
     */
    var pageIndex : Int = 1

    var lanmeLorDetailController: LanmeLorDetailController = LanmeLorDetailController()
    /**
     * Only logs the outcome of the read-statistics call made in initArgs.
     */
    var readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver?) {
            Log.w(TAG, "readStatusInvoker success")
        }
        override fun fault(data: Any) {
            Log.w(TAG, "readStatusInvoker fault")
        }
    })

    override fun initArgs() {
        articleItem = fragmentArguments.getParcelable("data")
        catalogItem = fragmentArguments.getParcelable("catalog")
        // Uses articleItem?.id.toString(), so a missing article sends the string "null" as the id.
        readStatusInvoker.readStatistics(articleItem?.id.toString(), 1, 0)
    }

    override fun initView() {
        mRootView.setBackgroundColor(Color.BLACK)
        val likeImg = SelectedStateListDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.shanshipin_microlive_like),
                DefaultBgUtil.getTintColor(requireActivity()))
        requireView().findViewById<ImageView>(R.id.likeAction).setImageDrawable(likeImg)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setBackgroundColor(Color.BLACK)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setBackgroundColor(Color.BLACK)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setFooterTextColor(Color.WHITE)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setHeaderTextColor(Color.WHITE)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(MicroLiveDivider(requireContext().resources.getDimensionPixelOffset(R.dimen.dimen10)))
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        loadingView!!.setBackgroundColor(Color.BLACK)
        // Taps are ignored while the state view is already in the loading state; otherwise it
        // switches to loading and requests the current page again.
        loadingView!!.setOnClickListener { view: View? ->
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                refresh()
            }
        }
        // Load more stays off until success has shown at least one comment; autoRefresh then fires
        // onRefresh, which loads page 1.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).autoRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).refreshHeader?.setPrimaryColors(Color.BLACK)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).refreshFooter?.setPrimaryColors(Color.BLACK)
        requireView().findViewById<TextView>(R.id.letmeSay).setOnClickListener {
            CommentDialog.startActivity(context, articleItem, false)
        }
        showSpiderInfo()
        // catid and userId fall back to empty strings when there is no catalog or the user is not
        // logged in.
        var catid = if (catalogItem != null) catalogItem!!.catid else ""
        val controler = NormalNewsDetailControl()
        val userId = if (UserInfo.getUserInfo(activity).isLogin) UserInfo.getUserInfo(activity).getUserid() else ""
        // A fresh timeStamp is created right before the detail request and passed with it, so only
        // replies carrying this exact object pass the checks in reciveReadsCount and
        // updateLikeNum.
        timeStamp = System.currentTimeMillis()
        controler.getDetail(articleItem!!.id, catid, userId, timeStamp)

        // Runs after showSpiderInfo and overrides its hitCount visibility: for an article with an
        // author and a hitCount of 0, the view is first shown there and then hidden here.
        if ((articleItem?.hitCount ?: 0L) > 0) {
            requireView().findViewById<TextView>(R.id.hitCount).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hitCount).setText(articleItem!!.hitCount.toString() + "人次观看")
        } else {
            requireView().findViewById<TextView>(R.id.hitCount).setVisibility(View.GONE)
        }

        setAttention()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentCommitPush(data: CommentCommitPushEvent) {
        // A committed comment triggers a refresh after 500 ms, which goes through onRefresh and
        // reloads from page 1.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).autoRefresh(500)
    }

    private fun setAttention() {
        // Selected state mirrors isFollowed and is false when there is no article; the click
        // passes this same ImageView to FollowKit along with the author's id and nickname.
        requireView().findViewById<ImageView>(R.id.attention).setSelected(articleItem != null && articleItem!!.isFollowed)
        requireView().findViewById<ImageView>(R.id.attention).setOnClickListener {
            FollowKit.followOrNot(null,
                    requireContext(),
                    articleItem?.spider_user?.userId,
                    articleItem?.spider_user?.userNickName,
                    null,
                    articleItem,
                    requireView().findViewById<ImageView>(R.id.attention))
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView.setBackgroundColor(Color.BLACK)
    }

    /**
     * With an author present, shows the author row, nickname and hit count, and makes the avatar
     * open the author's detail screen; the avatar image loads only when the placeholder drawable
     * resolves. Without an author, all three views are hidden.
     */
    fun showSpiderInfo() {
        if (articleItem?.spider_user != null) {
            requireView().findViewById<RelativeLayout>(R.id.attentionLayout).setVisibility(View.VISIBLE)
            val spiderInfo = articleItem?.spider_user
            requireView().findViewById<ImageView>(R.id.userIcon).setOnClickListener {
                MediaAuthorDetailActivity.start(it.context, spiderInfo?.userId)
            }
            requireView().findViewById<TextView>(R.id.author).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.author).setText(articleItem!!.spider_user?.userNickName)
            requireView().findViewById<TextView>(R.id.hitCount).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hitCount).setText(articleItem!!.hitCount.toString() + "人次观看")
            val user_icon_logo = ContextCompat.getDrawable(requireActivity(), R.drawable.new_user_logo_login)
            if (null != user_icon_logo) {
                load(requireView().findViewById<ImageView>(R.id.userIcon), articleItem!!.spider_user?.userImage, user_icon_logo)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.attentionLayout).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.author).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.hitCount).setVisibility(View.GONE)
        }
    }

    /**
     * Declared as Any so the Long stays boxed: the === checks in the event handlers compare object
     * identity, and an equal number in a different box would not match.
     */
    var timeStamp : Any = System.currentTimeMillis()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reciveReadsCount(reciver: ReadDataReciver) {
        // identity match: only the reply to this fragment's own detail request
        if (reciver.otherData === timeStamp) {
            // Unregisters the whole fragment from the default bus on the first matching reply, so
            // commentCommitPush and updateLikeNum events after this point are no longer delivered
            // to it.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }

            // Both outcomes report virtualIncrement to AnalysisUtils; only a successful reply
            // updates hitCount, hiding it when reads is 0 or less.
            if (reciver.state) {
                AnalysisUtils.readsAnalysis(activity, articleItem, reciver.virtualIncrement)
                if (reciver.reads > 0) {
                    requireView().findViewById<TextView>(R.id.hitCount).setVisibility(View.VISIBLE)
                } else {
                    requireView().findViewById<TextView>(R.id.hitCount).setVisibility(View.GONE)
                }
                requireView().findViewById<TextView>(R.id.hitCount).setText(reciver.reads.toString() + "人次观看")
            } else {
                AnalysisUtils.readsAnalysis(activity, articleItem, reciver.virtualIncrement)
            }
        }
    }

    /**
     * Sticky, so a matching detail result posted before registration is still delivered; the
     * activity check skips it once the fragment is detached.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateLikeNum(data: ArticleItemReciver) {
        if (data.otherData === timeStamp && data.articleItem != null && activity != null) {
            articleItem = data.articleItem
            // showLikeBtn returns true for every item, so a matching event always shows the like
            // button and binds NewsLikePresenter and SupportKit to likeAction and likeCount.
            if (showLikeBtn(articleItem!!)) {
                requireView().findViewById<ImageView>(R.id.likeAction).setVisibility(View.VISIBLE)
                NewsLikePresenter.initLikes(newsLikePresenter.addLikeDataInvoke, requireView().findViewById<ImageView>(R.id.likeAction), requireView().findViewById<TextView>(R.id.likeCount), articleItem, activity, 1)
                SupportKit.initSupportViewState(requireContext(), 1, articleItem?.id.toString(), requireView().findViewById(R.id.likeAction) as ImageView?)
            }
        }
    }

    override fun onDestroy() {
        // Tears down the comment-list invoker before the base class runs its own destroy steps.
        commentListInvoker.destory()
        super.onDestroy()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageIndex is advanced before the request, and success then appends the returned page to
        // what is shown.
        pageIndex++
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        refresh()
    }

    internal fun refresh() {
        val userInfo = UserInfo.getUserInfo(context)
        // Always requests comment type 1 for the current article and pageIndex with the current
        // user's id; the !! throws if no article was passed.
        commentListInvoker.getCommentList(1, articleItem!!.id.toString(), pageIndex, userInfo.userid)
    }

    override fun success(data: CommentListDataReciver) {
        // Results may arrive after the fragment has left its activity, so the method returns early
        // rather than reaching requireView.
        if (activity == null) {
            return
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
        // Page 1 replaces the list; later pages append to the adapter's data, or set it if none
        // exists yet. Example: with 10 comments shown and page 2 returning 10 more, the adapter
        // holds 20 and load more is enabled.
        if (data.state && data?.commentList != null && data.commentList.size > 0) {
            if (pageIndex == 1) {
                adapter!!.setData(data.commentList)
            } else {
                if (adapter.getData() == null) {
                    adapter!!.setData(data.commentList)
                } else {
                    adapter.getData().addAll(data.commentList)
                }
            }
            adapter!!.notifyDataSetChanged()

                if (adapter.itemCount > 0) {
                    closeStateView()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                } else {
                    showStateView(TYPE_NO_CONTENT, false)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh)
                            .setEnableLoadMore(false)
                }
        } else {
            // A failed or empty reply with nothing shown goes to fault(null) and the no-content
            // state. With comments already shown, an empty list only marks the footer as having no
            // more data, and a failed reply leaves the list unchanged.
            if (adapter.itemCount == 0) {
                fault(null)
                requireView().findViewById<XSmartRefreshLayout>(R.id.refresh)
                        .finishLoadMoreWithNoMoreData()
            } else {
                if (data.commentList?.isEmpty() == true
                ) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh)
                            .finishLoadMoreWithNoMoreData()
                }
            }
        }
    }

    override fun fault(data: Any?) {
        if (activity == null) {
            return
        }
        // A null argument, as success passes for an empty result, means no content; any other
        // value shows the network state view. Either way both refresh animations stop, load more
        // is turned off and pull-to-refresh stays on for a retry.
        if (data == null) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
    }


    /**
     * Created on first use in updateLikeNum with this fragment as its ILikesNumUpdate, so like
     * results come back to the updateLikes methods below.
     */
    val newsLikePresenter by lazy { NewsLikePresenter(activity, this) }

    /**
     * Shows a network error toast; updateLikesSuccess also calls it with null when the server
     * reports state false.
     */
    override fun updateLikesFault(data: Any?) {
        if (activity == null) {
            return
        }
        ToastUtil.show(activity, "网络异常，请检查网络")
    }

    override fun updateLikesNum(value: Int) {}

    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
        if (activity == null) {
            return
        }
        // Starts from the stored supportCount and moves it by one. isSelected is read after
        // SupportKit.initSupportViewState has run on likeAction, so the branch follows the state
        // that call leaves. Selected with state true turns 9999 into 10000 shown in red;
        // unselected lowers it by one in white. A false state shows the error toast and returns
        // before supportCount is stored.
        var nubM: Long = 0
        try {
            nubM = articleItem!!.supportCount
            SupportKit.initSupportViewState(requireActivity(), 1, articleItem?.id.toString(), requireView().findViewById(R.id.likeAction) as ImageView?)
            if (requireView().findViewById<ImageView>(R.id.likeAction).isSelected) {
                if (data.state) {
                    nubM++
                    requireView().findViewById<TextView>(R.id.likeCount).setTextColor(Color.parseColor("#FFE10415"))
                    requireView().findViewById<TextView>(R.id.likeCount).text = StringUtils.toTenThousand(nubM)
                } else {
                    updateLikesFault(null)
                    return
                }
            } else {
                if (data.state) {
                    nubM--
                    requireView().findViewById<TextView>(R.id.likeCount).setTextColor(Color.parseColor("#FFFFFFFF"))
                    requireView().findViewById<TextView>(R.id.likeCount).text = StringUtils.toTenThousand(nubM)
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            articleItem!!.supportCount = nubM
            showLikeBtn(articleItem!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Makes likeAction visible and returns true for every item passed in.
     */
    fun showLikeBtn(item: ArticleItem): Boolean {
        if (item.tagsflag == 1) {
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(
                    activity
                ).otherFunction != null
            ) {
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(
                        activity
                    ).otherFunction.support == 1
                ) {
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.likeAction).setVisibility(View.VISIBLE)
        return true
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
