/*
 * Shows keyword search results as a two-column grid of video items and pages through them as the
 * user scrolls. initView creates the invoker and views, sets up the grid and requests page 1.
 * Load-more and updateKeyword change the shared keyWord and pageIndex and request again. onSuccess
 * replaces the grid for page 1 and appends for later pages, while onError steps pageIndex back. A
 * tapped item is copied into a one-item ArticleItem list and opened in TikTokActivity.
 */
package com.fenralia.app.appfactory.fragment.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.torvarex.project.shanshipin.listadpter.SpaceItem
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.search.SearchVideoAdapter
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.model.SearchByesItemResult
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Only the SearchByesCallback methods, onSuccess and onError, do any work; success and fault are
 * empty.
 */
class SearchShortVideoFragment :BaseFragment(), DataInvokeCallBack<SearchMsgReciver>,
    SearchDataInvoker.SearchByesCallback {

    /**
     * Stays null unless getInstance or updateKeyword sets it, and getData skips null or empty
     * keywords, so an instance built any other way loads nothing.
     */
    private var keyWord:String?= null
    lateinit var recyclerView: RecyclerView
    var refreshLayout : SmartRefreshLayout ?= null
    var mAdapter: SearchVideoAdapter?=null
    /**
     * 1-based number of the page last requested; load-more raises it before the request and
     * onError lowers it again.
     */
    private var pageIndex = 1
    private val perPage = 10

    companion object{
        fun getInstance(keyWord:String): SearchShortVideoFragment {
            val fragment=SearchShortVideoFragment()
            fragment.keyWord=keyWord
            return fragment
        }
    }

    override fun getLayoutResID(): Int = R.layout.fragment_search_result

    override fun initView() {
        // The invoker has to exist before getData runs at the end of initView, because getData
        // reaches it through safe calls and would send nothing if it were still null.
        invoker = SearchDataInvoker(this, UserInfo.getUserInfo(activity).mobile)
        loadingView = findViewById(R.id.mLoadingView)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        setRecycler()
        getData(keyWord)
    }

    private fun setRecycler() {

        // The !! throws if the fragment has no activity. This width becomes the RecyclerView's
        // left and right padding, while the same dimension also sizes the SpaceItem decoration.
        val space = activity?.resources?.getDimensionPixelSize(R.dimen.dimen5)!!
        mAdapter = SearchVideoAdapter(R.layout.item_search_video)
        recyclerView.layoutManager =  GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
        val space1 = activity?.resources?.getDimensionPixelSize(R.dimen.dimen5)!!
        val spaceItemDecoration = SpaceItem(space1)
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.setPadding(space,0,space,0)
        mAdapter?.bindToRecyclerView(recyclerView)
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_new, null)
        val imageView = emptyView.findViewById<ImageView>(R.id.imageView)
        // Loads the server-configured no-content image and falls back to the local no_content
        // drawable.
        GlideUtils.loadUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(activity).noContent,
            imageView, null, resources .getDrawable(R.drawable.no_content))
        mAdapter?.setEmptyView(emptyView)

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (isFastClick()){
                val article = adapter.data[position] as SearchByesitem
                val articleItem =ArticleItem()
                articleItem.type = article.type
                articleItem.title = article.title
                articleItem.url = article.url
                articleItem.logo = article.logo
                articleItem.referTarget = article.ReferTarget
                articleItem.catalogId = article.catalogId
                articleItem.isOnlyId = true
                val data= ArrayList<ArticleItem>()
                data.add(articleItem)
                // The player gets a list holding just the tapped item and starts at index 0.
                TikTokActivity.startActivity(requireContext(),data, 0,"",0,0)

            }
        }
        // Pull-to-refresh is off, so new pages come only from load-more.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setOnLoadMoreListener {
            // For example, page 1 becomes 2 here, and if that request fails, onError sets it back
            // to 1.
            pageIndex ++
            getData(keyWord)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }




    private fun replaceString(keyString: String):String {
     return   "抱歉，没有找到\n“<font color=#FE4A45>$keyString</font>”相关内容"
    }



    /**搜索的model*/
    var invoker: SearchDataInvoker ?= null
    /** a new keyword restarts at page 1, so its results replace the previous keyword's grid */
    fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord
        pageIndex = 1
        // Clears the no-more flag left by the previous keyword reaching its last page, so
        // load-more works again.
        refreshLayout?.setNoMoreData(false)
        getData(keyWord)
    }

    private fun getData(keyWord:String?) {
        if (!TextUtils.isEmpty(keyWord)){
            mAdapter?.keyword = keyWord
            // Runs on every request, including each load-more page.
            invoker?.saveSeachData(keyWord)
            // pageIndex and perPage (10) choose which slice of results is returned.
            invoker?.searchCMSNew(keyWord, "5", "23",pageIndex, perPage, this)
        }
    }

    override fun success(data: SearchMsgReciver?) {
    }

    override fun onSuccess(data: SearchByesItemResult?) {
        // Skips UI updates once the fragment is detached or its activity is finishing or
        // destroyed.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            closeStateView()
            // Runs before the state check, so the load-more spinner stops even when state is
            // false.
            refreshLayout?.finishLoadMore()
            if (data?.state!!) {
                if (pageIndex == 1) {
                    mAdapter?.setNewData(data.data.meta)
                } else {
                    mAdapter?.addData(data.data.meta)
                }
                // For example, with lastPage 3, receiving page 3 disables further load-more.
                if (pageIndex == data.data.paging.lastPage){
                    refreshLayout?.setNoMoreData(true)
                }
            }
        }
    }

    override fun fault(data: Any?) {
    }

    override fun onError() {
        // The check keeps pageIndex from dropping below 1 when the first page fails.
        if (pageIndex > 1) {
            pageIndex--
        }
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            closeStateView()
            refreshLayout?.finishLoadMore()
        }
    }
}
