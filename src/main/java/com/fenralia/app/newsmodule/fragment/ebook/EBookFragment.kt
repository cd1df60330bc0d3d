/*
 * Shows a paged list of ebooks under three horizontal rows of type filters, and opens a book's
 * detail screen when an item is tapped. initView wires up the views and starts getTypeData.
 * getTypeData loads the catalog's type metadata, fills the three CategoryAdapter rows, marks
 * preselected entries and then calls getEbookData. getEbookData posts the chosen type ids, catId,
 * pageIndex and perPageSize as JSON, then either replaces or extends ebookAdapter's data.
 * Pull-to-refresh, load-more, retry, the toolbar f5 action and taps on a type chip all end in
 * getEbookData through refresh or loadMore, so pageIndex is the paging state they share.
 */
package com.fenralia.app.newsmodule.fragment.ebook

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.ReadBookInfoActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EBookFragment : HqyNavFragment(), BaseRecyclerAdapter.ItemClickListener, ToolBarActionF5OrTop {


    /**
     * LOGIN and REFRESH are the values Mode can take; in this class Mode starts as REFRESH and is
     * only ever assigned REFRESH, by load().
     */
    val LOGIN = 1
    val REFRESH = 2
    var Mode: Int = REFRESH;

    /**
     * Page to request next: refresh resets it to 1 and loadMore raises it before the call. Page 1
     * is the page at which onResponse clears the list and at which an empty result shows the
     * no-content state.
     */
    var pageIndex: Int = 1
    /**
     * Sent as pageSize for the ebook list; the type request uses its own fixed size of 1 instead.
     */
    var perPageSize: Int = 20

    /**
     * Read from the "id" argument in initArgs and passed as the catalog when fetching type
     * metadata; the ebook list request uses catId instead.
     */
    private var catalogID: String? = null
    private var catalogItem: CatalogItem? = null
    lateinit var ebookAdapter: EbookListAdapter
    private var chooseType = false
    /**
     * Category id taken from data.navigate.catid in the type response. It goes into catalogIds of
     * every ebook request, and while it is still empty the retry button asks for the types again
     * instead of the list.
     */
    var catId: String = ""
    /**
     * One adapter per filter row: meta entry 0 and its children fill oneLineAdapter, entry 1 fills
     * twoLineAdapter, and every later entry fills threeLineAdapter.
     */
    lateinit var oneLineAdapter: CategoryAdapter
    lateinit var twoLineAdapter: CategoryAdapter
    lateinit var threeLineAdapter: CategoryAdapter


    fun getCatalogItem(): CatalogItem? {
        return catalogItem
    }

    fun setCatalogItem(catalogItem: CatalogItem?) {
        this.catalogItem = catalogItem
    }

    fun getCatalogID(): String? {
        return catalogID
    }

    fun setCatalogID(catalogID: String?) {
        this.catalogID = catalogID
    }

    override fun getLayoutResID(): Int {
        return R.layout.ebook_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    /**
     * Must run before getTypeData's callback or any refresh, since the lateinit adapters it
     * creates are read there; it ends by requesting the type metadata.
     */
    override fun initView() {


        // Both the pull-down and load-more gestures lead to refresh or loadMore, which only change
        // pageIndex before calling getEbookData.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh();
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore();
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        // The item click listener is this fragment, so onItemClick receives positions in
        // ebookAdapter.
        ebookAdapter = EbookListAdapter(activity as Context)
        ebookAdapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setAdapter(ebookAdapter)

        // mLoadingView must exist in ebook_fragment, because the !! on the next line throws when
        // the lookup returns null.
        loadingView = mRootView.findViewById(R.id.mLoadingView)
        loadingImage = loadingView!!.findViewById(R.id.image_loading);
        retryTips = loadingView?.findViewById(R.id.retryTips)
        retryTips?.setOnClickListener {
            // Retry shows the loading state and reloads the list from page 1, or asks for the
            // types again when they never arrived.
            showStateView(TYPE_LOADING, false)
            if (catId.isEmpty()) getTypeData() else refresh()
        }

        // The three filter rows scroll horizontally and share the chip layout ebook_category_item;
        // their adapters stay empty until getTypeData fills them.
        requireView().findViewById<RecyclerView>(R.id.two_content)
            .setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,false))
        twoLineAdapter = CategoryAdapter(R.layout.ebook_category_item)
        requireView().findViewById<RecyclerView>(R.id.two_content)
            .setAdapter(twoLineAdapter)

        requireView().findViewById<RecyclerView>(R.id.one_content)
            .setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,false))
        oneLineAdapter = CategoryAdapter(R.layout.ebook_category_item)
        requireView().findViewById<RecyclerView>(R.id.one_content)
            .setAdapter(oneLineAdapter)

        requireView().findViewById<RecyclerView>(R.id.three_content)
            .setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,false))
        threeLineAdapter = CategoryAdapter(R.layout.ebook_category_item)
        requireView().findViewById<RecyclerView>(R.id.three_content)
            .setAdapter(threeLineAdapter)

        getTypeData()

    }

    /**
     * Asks for the catalog's content list with page 1 and size 1, but reads only data.meta,
     * data.navigate.catid and data.content_type_selected from the reply; the list items themselves
     * are not used.
     */
    private fun getTypeData(){
        val map = mutableMapOf<String, String>()
        map.put("pageNumber", "1")
        map.put("pageSize", "1")
        DataInvokeUtil.getLanmeLorApi().getContentList(catalogID, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Response<JSONObject>>{
                override fun onSubscribe(d: Disposable) {
                    // Added so that onDestroy's dispose stops this callback once the fragment is
                    // gone.
                    compositeDisposable.add(d)
                }

                override fun onNext(t: Response<JSONObject>) {
                    // Drops the reply when the host activity is gone or closing, before any view
                    // lookup.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                    if (t.isSuccessful) {
                        val obj = t.body()
                        if (obj != null) {
                            if (obj.optBoolean("state")) {
                                val dataObj = obj.optJSONObject("data");
                                if (dataObj != null) {
                                    val metaArray = dataObj.optJSONArray("meta")
                                    catId = dataObj.optJSONObject("navigate").optString("catid")
                                    val selectArray = dataObj.optJSONArray("content_type_selected")
                                    val oneList = mutableListOf<TypeData>()
                                    val twoList = mutableListOf<TypeData>()
                                    val threeList = mutableListOf<TypeData>()
                                    if (metaArray != null) {
                                        for (i in 0 until metaArray.length()) {
                                            val obj = metaArray.optJSONObject(i)
                                            val childArray = obj.optJSONArray("childAlbumTypes")
                                            val id = obj.optString("id")
                                            val name = obj.optString("name")
                                            // The index picks the row, and children follow in
                                            // place. With meta entries A, B, C, D the rows become
                                            // [A, A's children], [B, B's children] and [C, C's
                                            // children, D, D's children].
                                            when(i){
                                                0->{
                                                    oneList.add(TypeData(id, name))
                                                }
                                                1->{
                                                    twoList.add(TypeData(id, name))
                                                }
                                                else->{
                                                    threeList.add(TypeData(id, name))
                                                }
                                            }
                                            if(childArray!=null){
                                                // children go into the same row as their parent
                                                for (j in 0 until childArray.length()) {
                                                    val cObj = childArray.optJSONObject(j)
                                                    val cId = cObj.optString("id")
                                                    val cName = cObj.optString("name")
                                                    when(i){
                                                        0->{
                                                            oneList.add(TypeData(cId, cName))
                                                        }
                                                        1->{
                                                            twoList.add(TypeData(cId, cName))
                                                        }
                                                        else->{
                                                            threeList.add(TypeData(cId, cName))
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The new entries are appended to whatever the adapters
                                        // already hold; nothing is cleared here.
                                        oneLineAdapter.data.addAll(oneList)
                                        twoLineAdapter.data.addAll(twoList)
                                        threeLineAdapter.data.addAll(threeList)
                                        // The i-th selected entry is searched for only in the i-th
                                        // row, and entries from index 2 on all search row three.
                                        // Its position in that row becomes choosePosition. If the
                                        // id appears twice, the later position wins; with no match
                                        // the row keeps its current position.
                                        if(selectArray!=null){
                                            for(i in 0 until selectArray.length()){
                                                val sObj = selectArray.optJSONObject(i)
                                                when(i){
                                                    0->{
                                                        oneList.forEachIndexed { index, typeData ->
                                                            if(sObj.optString("id")==typeData.id){
                                                                oneLineAdapter.choosePosition = index
                                                            }
                                                        }
                                                    }
                                                    1->{
                                                        twoList.forEachIndexed { index, typeData ->
                                                            if(sObj.optString("id")==typeData.id){
                                                                twoLineAdapter.choosePosition = index
                                                            }
                                                        }
                                                    }
                                                    else->{
                                                        threeList.forEachIndexed { index, typeData ->
                                                            if(sObj.optString("id")==typeData.id){
                                                                threeLineAdapter.choosePosition = index
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Range notifications cover only the newly built lists;
                                        // each chip redraws its highlight from choosePosition in
                                        // convert.
                                        oneLineAdapter.notifyItemRangeChanged(0,oneList.size)
                                        twoLineAdapter.notifyItemRangeChanged(0,twoList.size)
                                        threeLineAdapter.notifyItemRangeChanged(0,threeList.size)
                                        // The divider and all three rows are hidden together when
                                        // no type came back and shown together otherwise, even
                                        // when only one row has entries.
                                        if(oneList.size==0&&twoList.size==0&&threeList.size==0){
                                            requireView().findViewById<View>(R.id.viewLine).visibility = View.GONE
                                            requireView().findViewById<RecyclerView>(R.id.one_content).visibility = View.GONE
                                            requireView().findViewById<RecyclerView>(R.id.two_content).visibility = View.GONE
                                            requireView().findViewById<RecyclerView>(R.id.three_content).visibility = View.GONE
                                        }else {
                                            requireView().findViewById<View>(R.id.viewLine).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RecyclerView>(R.id.one_content).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RecyclerView>(R.id.two_content).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RecyclerView>(R.id.three_content).visibility =
                                                View.VISIBLE
                                        }
                                    }
                                    // The ebook list is fetched only when state is true and data
                                    // is present; on any other response the list is never loaded,
                                    // and onError shows the network state, whose retry asks again.
                                    getEbookData()
                                }
                            }
                        }
                    }
                }

                // A failed type request shows the network-error state; since catId is still empty
                // then, that state's retry calls getTypeData again.
                override fun onError(e: Throwable) {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Fresh fragment arguments win and are copied into saveInstanceArguments; only when they are
     * null is the saved copy read. Both branches take catalogID from "id" and catalogItem from
     * "catalog".
     */
    override fun initArgs() {
        super.initArgs()

        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments()
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        }

        // prefer the catalog's own navigate, else fall back to the inherited one
        val navigate: Navigate? = if (catalogItem != null && catalogItem?.navigate != null) {
            catalogItem?.navigate
        } else {
            super.navigate
        }
        this.navigate = navigate

    }

    /**
     * A row adds its chosen id only when its choosePosition is not 0, and ids from the first two
     * rows are followed by a comma. With rows at positions 2, 0, 1 holding ids a and c, this gives
     * "a,c"; with only row one at 2 it gives "a,"; with all rows at 0 it is empty.
     */
    private fun getEbookData() {
        // The loading state covers the list on every request, load-more included; onResponse
        // closes it and onFailure replaces it.
        showStateView(TYPE_LOADING,false)
        val map = mutableMapOf<String, Any>()
        val sb = StringBuilder()
        if(oneLineAdapter.choosePosition!=0) sb.append(oneLineAdapter.data[oneLineAdapter.choosePosition].id).append(",")
        if(twoLineAdapter.choosePosition!=0) sb.append(twoLineAdapter.data[twoLineAdapter.choosePosition].id).append(",")
        if(threeLineAdapter.choosePosition!=0) sb.append(threeLineAdapter.data[threeLineAdapter.choosePosition].id)
        val typeText = sb.toString()
        map["bookTypeIds"] = typeText
        map["catalogIds"] = catId
        map["pageNumber"] = pageIndex
        map["pageSize"] = perPageSize
        // Gson turns the map into the JSON body, so pageNumber and pageSize are sent as numbers
        // and the ids as strings.
        val retBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(map)
        )
        // This Retrofit call is enqueued without being added to compositeDisposable, so the
        // activity and view checks at the top of both callbacks are what stop it from touching a
        // destroyed view.
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getEbookList(retBody)
            .enqueue(object : Callback<BaseDataListBean<EbookData>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<EbookData>>,
                    response: Response<BaseDataListBean<EbookData>>
                ) {

                    // Both the refresh and load-more spinners are stopped, whichever gesture
                    // started the call.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || view == null) return
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                    closeStateView();
                    val bean = response.body()
                    if (bean != null && bean.isSuccess()) {
                        val data = bean.getData()
                        if (data != null) {
                            // Once the server reports no next page, the layout is told there is no
                            // more data, so further load-more gestures stop loading.
                            if (!data.isHasNextPage()) {
                                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true);
                            }
                            // Page 1 replaces the list and later pages append to it. An empty page
                            // 1 shows the no-content state, while an empty later page leaves the
                            // list as it was.
                            if (pageIndex == 1) ebookAdapter.data.clear()
                            if (data.pageRecords != null && data.pageRecords.size > 0)
                                ebookAdapter.data.addAll(data.pageRecords)
                            else if (pageIndex == 1) showStateView(TYPE_NO_CONTENT,false)
                            else ebookAdapter.data.addAll(listOf())
                        }
                    } else {
                        // A missing body or a false isSuccess also shows no-content, while the
                        // items already in the adapter stay.
                        showStateView(TYPE_NO_CONTENT,false)
                    }
                    ebookAdapter.notifyDataSetChanged()
                }

                // Transport failures stop both spinners and show the network state; once catId is
                // known, that state's retry reloads from page 1.
                override fun onFailure(call: Call<BaseDataListBean<EbookData>>, t: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || view == null) return
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                    showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
                }

            })

    }

    /**
     * Called by pull-down, retry, chip taps and, through autoRefresh, f5. Resetting to 1 makes
     * onResponse clear the list before adding.
     */
    private fun refresh() {
        pageIndex = 1
        getEbookData()
    }

    /**
     * Raises the page before the request, so the call right after page 1 asks for page 2.
     */
    private fun loadMore() {
        pageIndex += 1
        getEbookData()
    }

    /**
     * Reloads the types and then, through getTypeData's success path, the list.
     */
    private fun load() {
        Mode = REFRESH
        getTypeData()
    }


    /**
     * The book's id and types list are handed to ReadBookInfoActivity as EBOOK_ID and EBOOK_TYPES;
     * the screen opens only when isFastClick() returns true.
     */
    override fun onItemClick(
        index: Int,
        isFromAdaptor: Boolean,
        adapter: BaseRecyclerAdapter<*>?
    ) {
        if (isFastClick()) {
            val item = ebookAdapter.getItem(index)
            val intent = Intent(requireContext(), ReadBookInfoActivity::class.java)
            intent.putExtra("EBOOK_ID", item.id)
            intent.putStringArrayListExtra("EBOOK_TYPES", item.types)
            requireContext().startActivity(intent)
        }
    }

    override fun gun() {

    }

    /**
     * Scrolls the list to the top and starts the layout's refresh after 200 ms, which reaches
     * refresh() through the listener set in initView.
     */
    override fun f5() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(200)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops the pending type request; the ebook Retrofit call is not tracked by
        // this container.
        compositeDisposable.dispose();
    }

    /**
     * An inner class, so a chip tap can reach the fragment's refresh and chooseType.
     * choosePosition starts at 0, so the first chip is drawn as chosen until a tap or a
     * preselection moves it, and position 0 adds no id to the ebook filter.
     */
    inner class CategoryAdapter(
        @LayoutRes layId: Int,
    ) : BaseQuickAdapter<TypeData, BaseViewHolder>(layId) {
        var choosePosition = 0
        override fun convert(helper: BaseViewHolder, item: TypeData) {
            val content = helper.getView<View>(R.id.content) as TextView
            content.text = item.name.toString()
            // The chip at the chosen position gets the red fill and white text; every other chip
            // gets a transparent fill and grey text.
            if (helper.adapterPosition == choosePosition) {
                content.backgroundColor = Color.parseColor("#D43D3D")
                content.textColor = Color.WHITE
            } else {
                content.backgroundColor = Color.TRANSPARENT
                content.textColor = Color.parseColor("#505050")
            }

            // choosePosition must be set before refresh, since getEbookData reads it to build the
            // filter. The full notify then redraws the whole row, so the old highlight is cleared.
            helper.itemView.setOnClickListener {
                chooseType = true
                choosePosition = helper.adapterPosition
                refresh()
                notifyDataSetChanged()
            }
        }

    }
}
