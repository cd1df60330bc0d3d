/*
 * Shows one page-by-page list of programme articles for a column whose catalog id comes from the
 * passed article's custom JSON parameters. The first load starts when the tab is chosen or first
 * resumed. After that, pull-to-refresh, load-more and the loading-view retry all go through
 * getList, with mPageIndex shared between them. getList fills the adapter and sets the refresh
 * layout's no-more-data flag. It also marks as selected the row whose article is playing in the
 * floating audio player. The float player's close callback clears that selection.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.audio.live.AudioLiveColumnHomeProgrammeListAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.read.AudioFloatManager

import java.util.ArrayList

import org.json.JSONObject

/**
 * Takes the list's refresh and load-more events itself, and is registered with AudioFloatManager
 * between initOther and onDestroy so it hears when the floating player closes.
 */
class AudioLiveColumnHomeProgrammeListFragment : HqyNavFragment(), OnRefreshLoadMoreListener,
    AudioFloatManager.OnCloseListener {
    companion object {
        /**
         * Stores the title and the article under the keys "title" and "data"; initArgs reads back
         * the "data" parcelable.
         */
        fun newInstance(title: String = "", articleItem: ArticleItem?): AudioLiveColumnHomeProgrammeListFragment {
            val fragment = AudioLiveColumnHomeProgrammeListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putParcelable("data", articleItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_programme_list
    }

    override fun initArgs() {
        super.initArgs()
        programArticleItem = arguments?.getParcelable("data")
        try {
            // Parses appCustomParams as JSON and reads "Rcatalogid" from its "movie" object. Any
            // parse failure is caught, leaving mRcatalogid null, and getList then sends an empty
            // catalog_id.
            val jsonObject = JSONObject(programArticleItem?.appCustomParams).optJSONObject("movie")
            mRcatalogid = jsonObject?.optString("Rcatalogid")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther(){
        super.initOther()
        // Paired with removeCloseListener in onDestroy.
        AudioFloatManager.getInstance(requireContext()).addCloseListener(this)
        showStateView(TYPE_LOADING,false)
        // The adapter must exist before initListener runs, because the item click listener is
        // attached through a safe call and would be silently skipped if the adapter were still
        // null.
        initRecyclerView()
        initListener()

    }

    private var mProgrammeAdapter: AudioLiveColumnHomeProgrammeListAdapter? = null
    private fun initRecyclerView(){
        mProgrammeAdapter = AudioLiveColumnHomeProgrammeListAdapter(mDataList)
        // Gets its layout manager from ViewUtils before the adapter is bound to the same
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        mProgrammeAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
    }

    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)

        // Tapping the loading or empty view retries from page 1, but only when a load is not
        // already shown as in progress.
        loadingView.setOnClickListener {
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }

        mProgrammeAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            mProgrammeAdapter?.data?.get(position)?.let {
                // The row's own type picks how it opens, and an empty CatalogItem is passed as its
                // catalog.
                NewsItemClickUtils.OpenItemNewsHandle(requireContext(), it.type, it, CatalogItem())
            }
            //点击项变为选中项
            mProgrammeAdapter?.setSelectPosition(position)
            // Redraws every row so the old selection is cleared along with the new one being
            // shown.
            mProgrammeAdapter?.notifyDataSetChanged()
        }
    }

    private var programArticleItem: ArticleItem? = null
    private var mRcatalogid: String? = null
    /**
     * A one-based page number. Refresh resets it to 1, load-more raises it before fetching, and a
     * failed load-more lowers it again.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20
    //节目单列表数据
    private val mDataList: MutableList<ArticleItem> = ArrayList<ArticleItem>()

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Page 1 tells getList to finish the refresh animation and clear the old rows when the
     * response arrives.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * Increments first, so the request asks for the next page. On failure getList rolls it back,
     * so going from page 2 to 3 and failing leaves it at 2, and the next load-more asks for 3
     * again.
     */
    private fun onLoadMore() {
        mPageIndex++
        getList()
    }

    override fun onResume() {
        super.onResume()
        // Covers the case where the tab was already chosen before the fragment resumed. The flag
        // keeps this path and choosed() from both loading the first page.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    /**
     * Set to false by whichever of choosed or onResume starts the first load.
     */
    private var isFirstLoadingData = true

    override fun choosed() {
        super.choosed()
        if (activity != null &&  isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }



    /**
     * Ignored when the fragment has no activity or the activity is finishing.
     */
    fun setEnableRefresh(enable: Boolean) {
        if (activity != null && !requireActivity().isFinishing)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(enable)
    }

    /**
     * Fetches one page of PAGE_SIZE rows for mRcatalogid. Results are applied only while the
     * activity is alive, and the subscription is added to compositeDisposable.
     */
    fun getList() {
        val params = hashMapOf<String, Any>()
        params["catalog_id"] = mRcatalogid ?: ""
        params["page"] = mPageIndex
        params["perPage"] = PAGE_SIZE

        DataInvokeUtil.getLanmeLorApi().getArticleCmsList(params)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(
                { jsonObject ->
                    if (activity != null && !requireActivity().isFinishing) {
                        // Rows are cleared only on a successful page-1 response, so a failed
                        // refresh keeps the rows already shown.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mProgrammeAdapter?.replaceData(mDataList)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        val list = ArrayList<ArticleItem>()
                        var isHavePage = false
                        // If "state" is false, no rows are added and isHavePage stays false, so
                        // the list is marked as having no more data.
                        if (jsonObject.optBoolean("state")) {
                            val obj = jsonObject.optJSONObject("data")
                            val meta = obj?.optJSONArray("meta")
                            val paging = obj?.optJSONObject("paging")
                            if(paging!=null){
                                if (mPageIndex == 1) {
                                    mProgrammeAdapter?.setMaxCount(paging.optInt("total", 0))
                                }
                                val biggerPage = paging.optInt("lastPage", 1)
                                val currentPage = paging.optInt("currentPage", 1)
                                // More pages exist only when the current page differs from the
                                // last. For example, lastPage 5 and currentPage 2 allows more
                                // loads, while 5 and 5 sets no-more-data. A missing paging object
                                // also counts as no more data.
                                isHavePage = biggerPage == currentPage
                                isHavePage = !isHavePage
                            }

                            if(meta!=null){
                                try {
                                    val jSONArray = meta
                                    var i = 0
                                    val length = jSONArray.length()
                                    // The selected position is taken from the adapter's size
                                    // before this page is added. With 20 rows shown and a match at
                                    // i = 3, row 23 is selected. On page 1 the adapter was just
                                    // cleared, so the offset is 0.
                                    while (i < length) {
                                        val item = ArticleItem.parse(jSONArray.optJSONObject(i))
                                        list.add(item)
                                        // The row equal to the article now playing in the floating
                                        // player is marked selected. The position adds the rows
                                        // already in the list to the index i.
                                        AudioFloatManager.getInstance(requireContext()).article?.let { it->
                                            if (it == item) {
                                                //找出当前这期节目单在正在播放的视频
                                                mProgrammeAdapter?.setSelectPosition((mProgrammeAdapter?.data?.size ?: 0) + i)
                                            }
                                        }
                                        i++
                                    }
                                } catch (e: java.lang.Exception) {
                                    // Rows parsed before the failure remain in the list and are
                                    // still added below.
                                    e.printStackTrace()
                                }
                            }

                        }
                        // Rows are appended in server order, after any rows from earlier pages.
                        mProgrammeAdapter?.addData(list)

                        // The empty state is decided only on page 1. An empty later page just
                        // leaves the existing rows in place.
                        if(mPageIndex ==1){
                            var b = mProgrammeAdapter?.data == null
                            if (!b) {
                                b = mProgrammeAdapter?.data?.size == 0
                            }
                            if(b){//数据为空 展示缺省图
                                showStateView("noContent",false)
                            }else{
                                closeStateView()
                            }
                        }


                        // Load-more is switched on again only when another page exists.
                        if (isHavePage) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }
                },
                { throwable ->
                    if (activity == null || requireActivity().isFinishing) {
                        return@subscribe
                    }
                    // On a failed first page, "network" is shown when the adapter has no rows.
                    // Otherwise the old rows stay and the state view is closed.
                    if (mPageIndex == 1) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        if (throwable != null) {
                            if (mProgrammeAdapter?.data == null) {
                                showStateView("network", false)
                                throwable.printStackTrace()
                                return@subscribe
                            }
                            if (mProgrammeAdapter?.data?.size == 0) {
                                showStateView("network", false)
                                throwable.printStackTrace()
                                return@subscribe
                            }
                        }
                        var b = mProgrammeAdapter?.data == null
                        if (!b) {
                            b = mProgrammeAdapter?.data?.size == 0
                        }
                        if (b) {
                            showStateView("noContent",false)
                        } else {
                            closeStateView()
                        }
                    } else {
                        // A failed load-more leaves the state view and the rows unchanged and only
                        // stops the footer animation.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                    }
                },
                {},
                { disposable -> compositeDisposable.add(disposable) })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this fragment as a close listener, matching the registration in initOther.
        AudioFloatManager.getInstance(requireContext()).removeCloseListener(this)
    }

    /**
     * When the floating player closes, no row is playing any more, so the selection is set to -1
     * and the list is redrawn.
     */
    override fun onEasyFloatClose() {
        if (activity != null && !requireActivity().isFinishing) {
            mProgrammeAdapter?.setSelectPosition(-1)
            mProgrammeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
