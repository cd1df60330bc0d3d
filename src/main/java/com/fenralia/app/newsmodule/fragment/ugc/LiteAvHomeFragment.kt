/*
 * Shows a catalog page with a vertical list of components, a two-column staggered grid of
 * articles, and a hot view filled by a separate catalog request. On setup, the locally saved
 * result for the catalog is used if it has articles; otherwise the first page is fetched, and
 * results arrive through success or fault. page holds the page being requested. Refresh resets it
 * to 1, load-more raises it before fetching, and fault lowers it again so the failed page can be
 * requested once more. A first-page result replaces the saved data, the components and the
 * floating-button state, while later pages only append articles.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenralia.app.fbnavsk.initFStyle
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult
import com.fenralia.app.newsmodule.fragment.ugc.view.LiteAvHotView
import com.fenralia.app.newsmodule.utils.ContentListCache
import com.fenralia.app.newsmodule.utils.GridItemDecoration
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class LiteAvHomeFragment : HqyNavFragment(), DataInvokeCallBack<ArticleListData>,
  OnRefreshLoadMoreListener {

  private lateinit var componentAdapter: BaseComponentAdapter<ComponentItem>
  private lateinit var contentAdapter: LiteAvListAdapter2
  /**
   * Read from the "id" argument. initView asserts it is non-null, so the fragment must be created
   * with it.
   */
  private var catalogID: String? = null
  private var catalogItem: CatalogItem? = null
  private var page = 1
  private var perPage = 15
  private lateinit var dataInvoker: NewsListDataInvoker

  var contentListCache = ContentListCache<Any>(null)


  override fun getLayoutResID(): Int {
    return R.layout.fragment_liteav_home_list
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (hadChoosed) {
      initFStyle(
        this,
        requireView().findViewById(R.id.mRefreshLayout),
        null
      )
    } else {
      navPaddingTopMatch(this)
    }
  }

  override fun initView() {
    // New arguments take precedence and are copied into saveInstanceArguments, so a later
    // recreation without arguments can still find the id and catalog.
    if (fragmentArguments != null) {
      saveInstanceArguments = fragmentArguments
      catalogID = fragmentArguments.getString("id")
      catalogItem = fragmentArguments.getParcelable("catalog")
    } else if (saveInstanceArguments != null) {
      catalogID = saveInstanceArguments?.getString("id")
      catalogItem = saveInstanceArguments?.getParcelable("catalog")
    }


    loadingView = findViewById(R.id.mLoadingView)
    contentListCache.pageSize = perPage

    // Throws if neither bundle supplied "id".
    contentListCache.catalogId = catalogID!!

    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
      .setOnRefreshLoadMoreListener(this)
    requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).layoutManager =
      LinearLayoutManager(requireContext())
    componentAdapter = BaseComponentAdapter<ComponentItem>(requireContext())
    componentAdapter.catalogItem = catalogItem;
    requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).adapter = componentAdapter
    contentAdapter = LiteAvListAdapter2(requireContext())
    contentAdapter.setNavigateId(catalogID.toString());

    val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    requireView().findViewById<RecyclerView>(R.id.mRecyclerView2).layoutManager = manager
    requireView().findViewById<RecyclerView>(R.id.mRecyclerView2).addItemDecoration(
      GridItemDecoration(
        2,
        requireContext().resources.getDimensionPixelSize(R.dimen.dimen10),
        false
      )
    )
    requireView().findViewById<RecyclerView>(R.id.mRecyclerView2).adapter = contentAdapter

    dataInvoker = NewsListDataInvoker(this)
    getCmsCatalogList()
    // The cache is cleared before the first load, and success then sets the next page number for
    // it.
    contentListCache.clear()
    showStateView(TYPE_LOADING, false)
    val data = readData(
      catalogID.toString(),
      ArticleListData::class.java,
    )
    // A saved result with an empty article list counts as a miss and triggers a network fetch.
    if (data != null && data.articleList.size > 0) {
      success(data)
    }else{
      getData()
    }
  }

  private fun getData() {
    dataInvoker.getContentListWithAd(catalogID.toString(), page, perPage, null);
  }

  private fun getCmsCatalogList() {
    DataInvokeUtil.getLanmeLorApi().getCmsCatalogList(31)
      .compose(
        TransUtils.fastJSonTransform(
          CmsCatalogListResult::class.java
        )
      ).compose(RxUtils.schedulersTransformer()).subscribe({ result ->
        if (result.data.meta.isNotEmpty()) {
          // The first meta entry is dropped and the rest go to the hot view. Errors are ignored,
          // so the hot view keeps whatever it showed before.
          result.data.meta.removeAt(0)
        }
        // The safe call on view skips the update if the response arrives after the view has been
        // destroyed.
        view?.findViewById<LiteAvHotView>(R.id.hotView)?.setCmsCatalogList(result.data.meta)
      }, { })
  }

  override fun success(data: ArticleListData?) {
    // Both controls are re-enabled and both spinners stopped, whether this response answers a
    // refresh or a load-more.
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore(true)

    data?.let {

      if(page == 1){
        // Only page 1 is saved, keyed by catalog id, and it is what readData returns in initView
        // on the next open.
        saveData(catalogID.toString(),""+data.orginData.toString())
        componentAdapter.setDate(data.componentItems)
        // Old articles are dropped so that the addData call below starts from an empty list.
        contentAdapter.getData().clear()
        val dataObject = data.orginData.optJSONObject("data")
        if(FloatButtonGroup.haveFloatField(dataObject)){
          initFloatWin(dataObject)
        }else{
          hideFloatWin()
        }
      }

      contentAdapter.setPageIndex(page);

      val articleList = data.articleList
      contentAdapter.addData(articleList)


      requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
        .setNoMoreData(!data.more)

      closeStateView()

      // For example, once page 2 arrives, the cache's page number is set to 3 before preload2 is
      // called.
      contentListCache.pageNum = page + 1;
      contentListCache.preload2();
    }
  }

  override fun fault(data: Any?) {
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh();
    requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore(true)
    // For example, a failed load-more of page 3 puts page back to 2, so the next load-more asks
    // for 3 again. A failed first page shows the no-content state instead.
    if (page > 1) {
      page--
    } else {
      showStateView(TYPE_NO_CONTENT,false)
    }
  }

  override fun onRefresh(refreshLayout: RefreshLayout) {
    getCmsCatalogList()
    // page is reset before getData, so the request asks for page 1 and success treats it as fresh
    // data.
    page = 1
    contentListCache.clear();
    getData();
  }

  override fun onLoadMore(refreshLayout: RefreshLayout) {
    // Raised before the request; fault undoes this if the load fails.
    page++
    getData();
  }

  override fun onDestroyView() {
    // Releases the IEvent holders before the base class tears down the view.
    componentAdapter.destroy()
    super.onDestroyView()
  }
}
