/*
 * Shows a paged list of the current user's reply records, loaded from SpiderCmsApi, with
 * pull-to-refresh and load-more. initOther shows the loading state, binds UserHomeHuiFuAdapterV2
 * to mDataList and then installs the listeners. The first request is started once, by onResume or
 * choosed, whichever runs first while isFirstLoadingData is true. onRefresh and onLoadMore only
 * move mPageIndex, and getReplyList reads it to decide whether the response clears the list or
 * appends to it. Item child clicks either open the comment dialog through toHuiFu or open
 * DongTaiDetailActivity for the linked post.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.quanzi.adapter.UserHomeHuiFuAdapterV2
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.UserHomeHuiFu
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserHomeHuiFuFragmentV2 : HqyNavFragment(), OnRefreshLoadMoreListener {
    /**
     * Backing list handed to the adapter; getReplyList clears it when a page-1 response arrives,
     * before the new records are added through the adapter.
     */
    private val mDataList: MutableList<UserHomeHuiFu> = ArrayList<UserHomeHuiFu>()
    private var mAdapter: UserHomeHuiFuAdapterV2? = null
    /**
     * Passed as the comment type to CommentDialog.startActivity in both branches of toHuiFu;
     * nothing in this class reassigns it.
     */
    private var type = 13


    override fun getLayoutResID(): Int {
        return R.layout.fragment_user_home_huifu_v2
    }


    override fun initArgs() {
        super.initArgs()
    }

    override fun initView() {
        // Assigned before initStateView runs, and later used in initListener as the tap target for
        // retrying a load.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // Only the loading state is shown here; the request itself waits until onResume or choosed
        // calls onRefresh.
        showStateView(TYPE_LOADING, false)
        // The adapter must exist before initListener, because the item click listener is set
        // through mAdapter?. and would silently not be set if it were still null.
        initRecyclerView()
        initCommentDialog()
        initListener()
    }

    private fun initRecyclerView() {
        mAdapter = UserHomeHuiFuAdapterV2(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(requireContext(), true)
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
    }

    private fun initListener() {
        loadingView.setOnClickListener { v: View? ->
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        mAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, i: Int ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.tv_huifu -> {
                    // A linked post with status 2 or 6 blocks commenting with a toast; a row with
                    // no circleDynamic passes this check, and toHuiFu then shows the same toast.
                    if (mAdapter?.getData()?.get(i)?.circleDynamic != null && (mAdapter?.getData()?.get(i)?.circleDynamic?.getStatus() == 2 || mAdapter?.getData()?.get(i)?.circleDynamic?.getStatus() == 6)) {
                        ToastUtil.showToastCenter(getContext(), "帖子已下线或已删除，暂不能评论！")
                        return@setOnItemChildClickListener
                    }
                    // A reply with a positive id means answering that reply (isReplay true); a
                    // null reply or an id of 0 falls back to commenting on the main comment.
                    if (mAdapter?.getData()?.get(i)?.reply != null && mAdapter?.getData()?.get(i)?.reply!!.getId() > 0) {
                        toHuiFu(i, mAdapter?.getData()?.get(i), true)
                    } else {
                        toHuiFu(i, mAdapter?.getData()?.get(i), false)
                    }
                }

                R.id.clayout_dongtai_content -> {
                    // Opening the detail screen needs the linked post, so rows without one ignore
                    // the click.
                    if (mAdapter?.getData()?.get(i)?.circleDynamic == null) {
                        return@setOnItemChildClickListener
                    }
                    if (mAdapter?.getData()?.get(i)?.circleDynamic?.getStatus() == 2 || mAdapter?.getData()?.get(i)?.circleDynamic?.getStatus() == 6) {
                        ToastUtil.showToastCenter(getContext(), "帖子已下线或已删除！")
                        return@setOnItemChildClickListener
                    }
                    val bean = mAdapter?.getData()?.get(i)?.circleDynamic
                    if (bean == null) {
                        return@setOnItemChildClickListener
                    }
                    val intent = Intent()
                    intent.setClass(requireContext(), DongTaiDetailActivity::class.java)
                    // The post goes to the detail activity as a Parcelable under "tieZiBean",
                    // together with the fixed extras fromType 9 and isShowMore false.
                    intent.putExtra("tieZiBean", bean as Parcelable)
                    intent.putExtra("fromType", 9)
                    intent.putExtra("isShowMore", false)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The RefreshLayout callbacks delegate to private overloads, so the retry tap and the
     * first-load triggers use the same path.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        // Resetting to 1 makes the response handler treat this as a refresh: it finishes the
        // refresh animation, clears the list and updates the state view.
        mPageIndex = 1
        getReplyList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The index is advanced before the request; onFailure steps it back, so a failed page is
        // asked for again. Example: page 3 fails, the index returns to 2, and the next load-more
        // requests 3 again.
        mPageIndex++
        getReplyList()
    }


    override fun onResume() {
        super.onResume()
        // Setting isFirstLoadingData to false here and in choosed makes sure the initial load runs
        // only once, whichever of the two paths gets there first.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    override fun choosed() {
        super.choosed()
        // Covers the case where the fragment is chosen after it has already resumed, so onResume's
        // hadChoosed check would not have fired.
        if (activity != null && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    fun setEnableRefresh(enable: Boolean) {
        // Skips the change while the fragment is detached or its activity is finishing.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(enable)
    }

    /**
     * The page index is 1-based; Kotlin runs these initializers during construction, so they are
     * set before any method here uses them.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 10
    private var isFirstLoadingData = true

    fun getReplyList() {
        // The request is keyed by the current user's id plus the page number and size; the tenant
        // id comes from a string resource.
        val info: UserInfo = UserInfo.getUserInfo(requireContext())
        val map: MutableMap<String, Any> = HashMap<String, Any>()
        map["userId"] = info.getUserid()
        map["pageNumber"] = mPageIndex
        map["pageSize"] = PAGE_SIZE

        SpiderCmsApi.getSpiderCmsApi(requireContext())
            .getUserHomeReplyList(map, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<UserHomeHuiFu?>?> {
                override fun onResponse(
                    call: Call<BaseDataListBean<UserHomeHuiFu?>?>,
                    response: Response<BaseDataListBean<UserHomeHuiFu?>?>
                ) {
                    // The callback can arrive after the fragment is detached; returning early
                    // keeps requireActivity and requireView from throwing.
                    if (activity == null || requireActivity().isFinishing) {
                        return
                    }
                    val bean: BaseDataListBean<UserHomeHuiFu?>? = response.body()
                    // Old rows are dropped only when the page-1 response arrives, so the list
                    // stays visible during the refresh; this also happens when the body is
                    // unsuccessful, which leaves the list empty.
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        mDataList.clear()
                        if (mAdapter != null) {
                            mAdapter!!.replaceData(mDataList)
                        }
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    // Defaults to false, so a failed or empty body marks the list as having no
                    // more data.
                    var hasNextPage = false
                    if (bean?.isSuccess == true && bean.data != null) {
                        hasNextPage = bean.data.isHasNextPage
                        if (!bean.data.pageRecords.isNullOrEmpty()) {
                            if (mAdapter != null) {
                                mAdapter!!.addData(bean.data.pageRecords)
                            }
                        }
                    }

                    // Only a page-1 response decides between the no-content state and the list;
                    // later pages leave the state view as it is.
                    if (mPageIndex == 1) {
                        if (mAdapter?.getData() != null) {
                            if (mAdapter?.getData()?.size == 0) {
                                showStateView(TYPE_NO_CONTENT, false)
                            } else {
                                closeStateView()
                            }
                        } else {
                            showStateView(TYPE_NO_CONTENT, false)
                        }
                    }

                    // Example: hasNextPage true turns the footer back on and clears an earlier
                    // no-more-data mark; false makes the footer show that there is no more data.
                    if (hasNextPage) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<UserHomeHuiFu?>?>, t: Throwable) {
                    if (activity == null || requireActivity().isFinishing) {
                        return
                    }
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // A failed refresh keeps any rows already shown, because the list is
                        // cleared only in onResponse; with rows present the state view closes,
                        // otherwise the network-error state is shown.
                        val hasData = mAdapter?.getData() != null && mAdapter?.getData()!!.size != 0
                        if (hasData) {
                            if (mAdapter?.getData() == null || mAdapter?.getData()!!.size == 0) {
                                showStateView(TYPE_NO_CONTENT, false)
                            } else {
                                closeStateView()
                            }
                        } else {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                            t.printStackTrace()
                        }
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        // Rolls back the increment made in onLoadMore, so the next load-more asks
                        // for the same page again.
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                    }
                }
            })
    }


    /**
     * CommentPopFactroy.articleItem is shared static state. When circleDynamic is null no dialog
     * opens, so an item stored before is never used for this row.
     */
    fun toHuiFu(position: Int, userHomeHuiFu: UserHomeHuiFu?, isReplay: Boolean) {
        if (userHomeHuiFu?.circleDynamic != null) {
            val articleItem = ArticleItem()
            articleItem.setLocalShareType(2)
            articleItem.setId(userHomeHuiFu.circleDynamic!!.id)
            articleItem.setSupportCount(userHomeHuiFu.circleDynamic!!.praiseCount)
            articleItem.setCommentCount(userHomeHuiFu.circleDynamic!!.commentCount)
            // TextUtils.isEmpty treats null and "" alike, so a post with no title uses its content
            // as the dialog title.
            articleItem.setTitle(
                if (!TextUtils.isEmpty(userHomeHuiFu.circleDynamic!!.title)) userHomeHuiFu.circleDynamic!!.title else userHomeHuiFu.circleDynamic!!.content
            )
            articleItem.setLogo(userHomeHuiFu.circleDynamic!!.logo)
            articleItem.setUrl(userHomeHuiFu.circleDynamic!!.shareUrl)

            // Both startActivity calls below read the item back from this shared field, so it has
            // to be set before either branch runs.
            CommentPopFactroy.articleItem = articleItem
        } else {
            ToastUtil.showToastCenter(getContext(), "帖子已下线或已删除，暂不能评论！")
            return
        }


        if (isReplay) {
            val replyCommentItem = ReplyCommentItem()
            // The parent id comes from the main comment, or 0 without one; the avatar, nickname
            // and uid describe the reply being answered.
            replyCommentItem.setParentCid(if (userHomeHuiFu?.commentMain != null) userHomeHuiFu.commentMain!!.id else 0)
            replyCommentItem.setAvatar(userHomeHuiFu?.reply?.avatar)
            replyCommentItem.setNickName(userHomeHuiFu?.reply?.nickName)
            // The uid is the reply's id turned into a string, or "0" when there is no reply.
            replyCommentItem.setUid((if (userHomeHuiFu?.reply != null) userHomeHuiFu.reply!!.id else 0).toString())


            CommentDialog.Companion.startActivity(
                activity, CommentPopFactroy.articleItem, type, fragmentArguments.getString("access_token", ""),
                false,
                true,
                replyCommentItem
            )
        } else {
            val commentItem = NewsCommentItem()
            // The comment id and the uid both come from commentMain's id, so each is 0 (uid "0")
            // when there is no main comment.
            commentItem.setCommentid(if (userHomeHuiFu?.commentMain != null) userHomeHuiFu.commentMain!!.id else 0)
            commentItem.setAvatar(userHomeHuiFu?.commentMain?.avatar)
            commentItem.setNickname(userHomeHuiFu?.commentMain?.nickName)
            commentItem.setUid((if (userHomeHuiFu?.commentMain != null) userHomeHuiFu.commentMain!!.id else 0).toString())


            CommentDialog.Companion.startActivity(
                activity, CommentPopFactroy.articleItem, type, fragmentArguments.getString("access_token", ""),
                false,
                true,
                commentItem
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        /**
         * Creates the fragment with an empty argument Bundle; no extra setup is needed before it
         * is shown.
         */
        fun newInstance(): UserHomeHuiFuFragmentV2 {
            val args = Bundle()
            val fragment = UserHomeHuiFuFragmentV2()
            fragment.setArguments(args)
            return fragment
        }
    }

    fun initCommentDialog() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
