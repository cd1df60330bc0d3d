/*
 * Shows a paged list of public-number search results for one keyword and lets the user follow an
 * account or open its author page. The keyword comes from getInstance or updateKeyword, and
 * getData sends it to a shared SearchDataInvoker with the current page. Answers come back through
 * the IGetSpecialNumberTypeCallback methods, which replace or extend HaoAdapter's data and drive
 * the refresh layout's load-more state. pageIndex, keyWord and startTime are shared between
 * requests and callbacks, so a page number is only rolled back when a load fails. Row taps fill
 * the click-report fields and start the author detail screen.
 */
package com.fenralia.app.appfactory.fragment.search

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.quaroTo.TXExposureEvnet
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.search.SearchResultActivity
import com.fenralia.app.appfactory.utils.parseSearchKwData
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.Spider
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.SearchPublicNumber

import de.hdodenhof.circleimageview.CircleImageView

class SearchHaoResultFragment : BaseFragment(), ISearch, DataInvokeCallBack<SearchMsgReciver>,
    IGetSpecialNumberTypeCallback<SearchPublicNumber> {
    companion object {

        /**
         * The keyword is stored before the view exists, so the first request in initView uses it.
         */
        fun getInstance(keyWord: String): SearchHaoResultFragment {
            val fragment = SearchHaoResultFragment()
            fragment.keyWord = keyWord
            return fragment
        }
    }

    /**
     * While null, getData sends nothing. Rows highlight this value when they are bound.
     */
    private var keyWord: String? = null
    private lateinit var recyclerView: RecyclerView
    private var searchDataInvoker: SearchDataInvoker? = null

    private var searchResultAdapter: HaoAdapter? = null

    /**
     * One-based page number sent with each request. updateKeyword resets it to 1, load-more raises
     * it before requesting, and a failed load-more lowers it again.
     */
    private var pageIndex = 1
    private val perPage = 10
    var txExposureEvnet = TXExposureEvnet()


    override fun updateKeyword(keyWord: String?) {
        SearchHaoResultFragment()
        // Paging goes back to page 1 and the loading view is shown before the new request, so
        // results from the old keyword are not extended with pages for the new one.
        this.keyWord = keyWord
        pageIndex = 1
        showStateView(TYPE_LOADING, false)
        getData(this.keyWord)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_result
    }

    override fun initView() {
        // Both views must be found before initRecycler, which uses recyclerView.
        loadingView = findViewById(R.id.mLoadingView)
        recyclerView = findViewById(R.id.recyclerView)
        initRecycler()
        initRefresh()
        showStateView(TYPE_LOADING, false)
        (loadingImage.layoutParams as LinearLayout.LayoutParams).also {
            it.width = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
            it.height = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
            loadingImage.layoutParams = it
        }
        setImgRes(R.drawable.empty_search)
        emptyText.text = "未找到关键词相关的内容\n换个关键词试试哦～"
        getData(keyWord)
        retryTips?.setOnClickListener {
            // Retrying is ignored while a load is already showing, which avoids stacking duplicate
            // requests.
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, true)
                getData(keyWord)
            }
        }
    }


    private fun getData(keyWord: String?) {
        // onRefreshSuccess later turns this into the elapsed milliseconds.
        startTime = System.currentTimeMillis()
        val userInfo = UserInfo.getUserInfo(activity)
        // The invoker is created once and reused for every page until onDestroy releases it.
        if (searchDataInvoker == null) {
            searchDataInvoker = SearchDataInvoker(this, UserInfo.getUserInfo(context).mobile)
        }
        // A null keyword sends no request, and the loading view stays as it is.
        keyWord?.let {
            txExposureEvnet.refreshRequestTime()
            searchDataInvoker?.getPublicNumber(
                userInfo.access_token,
                pageIndex, perPage, keyWord, this
            )
        }
    }

    private fun initRefresh() {
        // Pull-to-refresh is turned off, so in practice only load-more fires. The refresh listener
        // would restart at page 1.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                pageIndex = 1
                getData(keyWord)
            }

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // With perPage 10, the first swipe asks for page 2, meaning the second set of ten
                // results.
                pageIndex++
                getData(keyWord)
            }
    }

    private fun initRecycler() {

        recyclerView.layoutManager = LinearLayoutManager(activity)
        searchResultAdapter = HaoAdapter(R.layout.seaarch_hao_item)
        searchResultAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchResultAdapter!!.bindToRecyclerView(recyclerView)
        // The recycler is registered with the exposure tracker under a fixed id. Its data is
        // supplied later in onLoadMoreSuccess.
        txExposureEvnet.initExposureEventForRecyclerView(
            recyclerView,
            1000001
        )
    }

    /**
     * Set to true, together with the three fields below, when a row is tapped.
     */
    var searched: Boolean = false

    // 以下三个代表需要搜索点击上报的参数
    var result_content_title: String? = null
    var result_content_type: String? = null
    var result_content_id: String? = null
    /**
     * Holds the request start time until a refresh succeeds, then holds the elapsed time.
     */
    var startTime: Long = 0
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The visibility is forwarded to the exposure tracker. onLoadMoreSuccess also passes
        // userVisibleHint with each data refresh.
        super.setUserVisibleHint(isVisibleToUser)
        txExposureEvnet?.let {
            it.setUserVisibleHint(isVisibleToUser)
        }
    }

    /**
     * -1 means no row has been tapped. Otherwise onResume rebinds that row so it redraws from its
     * item when the user comes back.
     */
    var clickPos = -1

    override fun onResume() {
        super.onResume()
        if (clickPos != -1) {
            searchResultAdapter!!.notifyItemChanged(clickPos)
        }
    }

    /**
     * An inner class, so rows can read the fragment's keyword and write its click fields.
     */
    inner class HaoAdapter constructor(layoutResId: Int) :
        BaseQuickAdapter<PublicNumber, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: PublicNumber) {
            val mUserAvater: CircleImageView =
                helper.getView(R.id.image_my_subscribe_content_icon)

            val mName: TextView = helper.getView(R.id.tv_my_subscribe_content_title)


            val mDescription: TextView = helper.getView(R.id.tv_summary)
            // An image value of "0" or empty falls back to the default user logo.
            if (item.userImage != "0" && !TextUtils.isEmpty(item.userImage)
            ) {
                mUserAvater.loadX(item.userImage, 1, 0, false)
            } else {
                mUserAvater.setImageResource(R.drawable.new_user_logo_login)
            }
            // parseSearchKwData marks the keyword inside the user name, and the result is rendered
            // as HTML.
            mName.text = Html.fromHtml(
                parseSearchKwData(
                    item.userName,
                    this@SearchHaoResultFragment.keyWord!!, mName!!.context
                )
            )
            mDescription.text = item.description
            val addAttentionImage = helper.getView<ImageView>(R.id.image_is_attention)
            // The selected state shows whether the account is already followed.
            updateAttentionView(addAttentionImage, item.isFollowed)

            addAttentionImage.setOnClickListener {
                // The button stays unclickable until FollowKit reports a result or a failure, so
                // one tap cannot send two follow requests.
                addAttentionImage.isClickable = false
                FollowKit.followOrNot(null,
                    mName.context,
                    item.spiderId,
                    item.userNickName,
                    object : IAttentionCall {
                        override fun onAttentionResult(attention: Boolean) {
                            addAttentionImage.isClickable = true
                            item.isAttention = attention
                            try {
                                // The fan count is adjusted locally. For example, "12" becomes
                                // "13" after following and "11" after unfollowing. A non-numeric
                                // count is left unchanged.
                                if (!TextUtils.isEmpty(item.fansNumber)) {
                                    var num = item.fansNumber.toInt()
                                    if (attention) {
                                        num = num + 1
                                    } else {
                                        num = num - 1
                                    }
                                    item.fansNumber = (num.toString() + "")
                                }
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                            // Rebinds this row so the new state and count are drawn.
                            notifyItemChanged(helper.absoluteAdapterPosition)
                        }

                        override fun onAttentionFail() {
                            addAttentionImage.isClickable = true
                        }
                    }, null, addAttentionImage)
                UserInfo.getUserInfo(mName!!.context).let {
                    // A user who is not logged in gets the button back at once, and no attention
                    // event is collected.
                    if (it.isLogin) {
                        val operateMedia: Int
                        // Computed from isFollowed at the time of the tap: -1 when already
                        // followed, 1 otherwise.
                        operateMedia = if (item.isFollowed) -1 else 1
                        DataCollectRequestButtonClickExpansion.operateMeidaAttention(
                            SearchHaoResultFragment::class.java.name,
                            item.userId, item.userNickName, operateMedia, it.userid, it.nickname
                        )
                    } else {
                        addAttentionImage.isClickable = true

                    }
                }

            }
            helper.itemView.setOnClickListener {
                this@SearchHaoResultFragment.clickPos = helper.absoluteAdapterPosition
                // The ArticleItem only carries the author id and name for the click report.
                val articleItem = ArticleItem()
                articleItem.setSpider(Spider())
                articleItem.authorId = item.userId
                articleItem.Author = item.userNickName
                TXReportManager.getInstance().app_jhapp_search_res_ck(
                    this@SearchHaoResultFragment.keyWord,
                    this@SearchHaoResultFragment.clickPos,
                    articleItem
                )
                // The author page is opened by the author_id extra.
                val intent = Intent(mName.context, MediaAuthorDetailActivity::class.java)
                intent.putExtra("author_id", item.userId)
                mName.context.startActivity(intent)
                searched = true
                // These fields record what was clicked. The type is left as an empty string, and
                // the activity is then told that a search result was used.
                result_content_id = item.userId.toString()
                result_content_title = item.userNickName
                result_content_type = ""
                (activity as? SearchResultActivity)?.also {
                    it.searching()
                }
            }
        }

        /**
         * Follow state is shown only through the selected flag, so the image's selector decides
         * how it looks.
         */
        fun updateAttentionView(addAttentionImage: ImageView, attention: Boolean) {
            addAttentionImage.isSelected = attention
        }

    }

    /**
     * Search results do not arrive here. They come through the IGetSpecialNumberTypeCallback
     * methods below.
     */
    override fun success(data: SearchMsgReciver?) {
    }

    override fun fault(data: Any?) {
    }


    override fun onLoadMoreSuccess(result: SearchPublicNumber?, tagObj: Any?) {
        // Callbacks that arrive after the activity is gone or finishing are dropped.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .finishLoadMore()
        result?.data?.meta?.let {
            // The new page is appended. For example, with 10 rows already shown and 10 new ones,
            // the notified index is 20 - 10 = 10, the first new row. An empty page marks the list
            // as having no more data, and a missing meta changes nothing.
            if (it.isNotEmpty()) {
                searchResultAdapter!!.data.addAll(it)
                searchResultAdapter!!.notifyItemInserted(searchResultAdapter!!.data.size - it.size)
            } else {
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMoreWithNoMoreData()
            }
        }
        // The exposure list is rebuilt from every row in the adapter, not just the new page, each
        // with its position. It is sent only when the response carries a paging total.
        val articles: MutableList<ArticleItem> = ArrayList()
        for (i in 0 until searchResultAdapter!!.data.size) {
            val item = searchResultAdapter!!.data[i]
            val articleItem = ArticleItem()
            articleItem.setAuthorId(item.userId)
            articleItem.Author = item.userNickName
            articleItem.positionInList = i
            articles.add(articleItem)
        }
        result?.data?.paging?.total?.let { total -> txExposureEvnet.refreshDatas(
            total,
            Gson().toJson(articles),
            keyWord,
            UserInfo.getUserInfo(context),
            userVisibleHint
        ) }
    }

    override fun onRefreshSuccess(result: SearchPublicNumber?, tagObj: Any?) {
        // A null result returns here, which leaves the loading view on screen.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || result == null) {
            return
        }
        startTime = System.currentTimeMillis() - startTime
        closeStateView()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setNoMoreData(false)
        searchResultAdapter!!.data.clear()
        // The empty view appears only when page 1 comes back with no rows. Otherwise the rows
        // replace the old list.
        if (pageIndex == 1 && result.data.meta.size == 0) {
            showStateView(TYPE_NO_CONTENT, true)
        } else {
            searchResultAdapter!!.data.addAll(result.data.meta)
        }
        searchResultAdapter!!.notifyDataSetChanged()
    }

    override fun onRefreshFailed(tagObj: Any?) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        closeStateView()
        // A failed first load shows the network error view, whose retry tip calls getData again.
        // Both refresh animations are stopped as well.
        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .finishLoadMore()
    }

    override fun onLoadMoreFailed(tagObj: Any?) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        // Undoes the increment made by load-more. For example, if page 3 fails, pageIndex returns
        // to 2 and the next swipe asks for page 3 again.
        pageIndex--
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .finishLoadMore()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the invoker created in getData.
        if (searchDataInvoker != null) {
            searchDataInvoker!!.destory()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
