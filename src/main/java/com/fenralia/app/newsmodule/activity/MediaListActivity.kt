/*
 * Shows a paged ranking list of media articles fetched from SpiderCmsApi in a RecyclerView wrapped
 * by a refresh/load-more layout. onCreate reads the intent extras, maps list_type to the request
 * type, sets up the header image, adapter and state view, and starts the first load. getData picks
 * the route: list type "4" asks for location permission and fetches by city, while every other
 * type fetches by type with a page size of 10. The field pageNum is shared by all paths: refresh
 * sets it to 1 and load more adds one before the request. rollBackPage takes it back after a
 * failed or empty page, and the response handlers replace the adapter data on page 1 and append it
 * on later pages.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.MediaListBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_media_list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MediaListActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    /**
     * Created in onCreate before the first load, because the response callbacks write into it
     * through safe calls.
     */
    var mediaListAdapter: MediaListAdapter? = null
    /**
     * 1-based page of the request in flight. For example, at page 2 a load more asks for 3, and if
     * that fails rollBackPage returns it to 2, so the next load more asks for 3 again.
     */
    var pageNum = 1
    /**
     * Raw list_type extra; "4" sends getData to the location and city request instead of the type
     * request.
     */
    var listType = "1"
    /**
     * Sent as the type parameter of getSpiderHotArticle and derived from listType in onCreate.
     */
    var type = "1"
    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_media_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val headImg = intent.getStringExtra("head_img")
        // When the extra is missing, listType keeps its default of "1".
        intent.getStringExtra("list_type")?.let {
            listType = it
        }
        // "2" maps to "3" and "3" maps to "4", while "1", "5" and "6" map to themselves; "4" and
        // any unlisted value leave type at its default "1".
        when (listType) {
             "1"->{
                 type = "1"
             }
             "2"->{
                 type = "3"
             }
             "3"->{
                 type = "4"
             }
             "5"->{
                 type = "5"
             }
             "6"->{
                 type = "6"
             }
        }
        setTitle(title)
        mTitileBar.setBackgroundColor(Color.WHITE)
        // TextUtils.isEmpty treats null as empty, so a missing head_img extra hides the header
        // image.
        if (TextUtils.isEmpty(headImg)) {
            ivHeadImg.visibility = View.GONE
        } else {
            ivHeadImg.load(headImg)
            ivHeadImg.visibility = View.VISIBLE
        }
        rvMedialist?.let {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = layoutManager
        }
        mediaListAdapter = MediaListAdapter(R.layout.adapter_media_item)
        mediaListAdapter?.bindToRecyclerView(rvMedialist)

        loadingView = findViewById(R.id.mLoadingView);
        initStateView();
        // Retry taps are ignored while already loading; otherwise the list restarts from page 1.
        // This calls getData, so list type "4" goes through the city lookup first.
        loadingImage.setOnClickListener {
            if (currentState == "loading") {
                return@setOnClickListener;
            }
            showStateView("loading", false);
            pageNum = 1
            getData()
        }
        fresh.setOnRefreshLoadMoreListener(this)
        // pageNum is still 1 here, so the first successful response replaces the adapter data.
        showStateView("loading",false)
        getData()
        // Builds a minimal ArticleItem that carries only the id and resource type of the tapped
        // row, and passes it with an empty CatalogItem to NewsItemClickUtils.
        mediaListAdapter?.setOnItemClickListener{adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = adapter.getItem(position) as MediaListBean
            val itemData = ArticleItem()
            itemData.id = bean.id
            itemData.type = bean.resourceType
            NewsItemClickUtils.OpenItemNewsHandle(view.context,itemData.type,itemData,CatalogItem())
        }
    }

    /**
     * Shared entry for the first load, retry, refresh and load more, each of which sets pageNum
     * before calling it.
     */
    private fun getData() {
        if (listType == "4") {
            getNativeLocation()
        } else {
            getList()
        }
    }

    /**
     * 获取当前位置
     */
    private fun getNativeLocation() {
        // onAgree and hasPermissions both request a location and fetch the list for its city. Only
        // the hasPermissions failure path also shows the GPS prompt when GPS is off.
        PermissionUtil.invokeLocationPermission(this, object : IPermissionsAgree {
            override fun onAgree() {
                PermissionUtil.getLocation(this@MediaListActivity, object : ILocation {
                    override fun onLocation(location: BDLocation) {
                        getListByCity(location.city)
                    }

                    // Stops both indicators and rolls the page back so a later load retries the
                    // same page, then shows noContent even when earlier pages are on screen.
                    override fun onFail() {
                        fresh.finishRefresh()
                        fresh.finishLoadMore()
                        rollBackPage()
                        showStateView("noContent", false)
                    }
                })
            }

            override fun hasPermissions() {
                PermissionUtil.getLocation(this@MediaListActivity, object : ILocation {
                    override fun onLocation(location: BDLocation) {
                        getListByCity(location.city)
                    }

                    override fun onFail() {
                        if (!PermissionUtil.isGpsEnabled(this@MediaListActivity)) {
                            PermissionUtil.showGPSPop(this@MediaListActivity, "定位服务未开启", "请打开GPS定位服务")
                        }
                        fresh.finishRefresh()
                        fresh.finishLoadMore()
                        rollBackPage()
                        showStateView("noContent", false)
                    }
                })
            }

            override fun onRefuse() {
            }
        })
    }

    /**
     * 根据城市获取列表
     * @param city
     */
    private fun getListByCity(city: String){
        // The city endpoint takes only the city, pageNum and the tenant id resource, with no type
        // or page size.
        SpiderCmsApi.getSpiderCmsApi(this).getSpiderHotArticleByCity(city, pageNum, this.getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<MediaListBean>> {
            override fun onResponse(
                call: Call<BaseDataListBean<MediaListBean>>,
                response: Response<BaseDataListBean<MediaListBean>>
            ) {
                fresh.finishRefresh()
                fresh.finishLoadMore()
                val dataBase = response.body()
                // Success needs both a non-null body and isSuccess; anything else is treated like
                // a network failure.
                if (dataBase != null && dataBase.isSuccess) {
                    if (dataBase.data.pageRecords.size > 0) {
                        closeStateView()
                        if (pageNum == 1) {
                            mediaListAdapter?.setNewData(dataBase.data.pageRecords)
                        } else {
                            mediaListAdapter?.addData(dataBase.data.pageRecords)
                        }
                    } else {
                        // noContent is shown only on page 1, so rows already loaded stay visible
                        // when a later page comes back empty. The page is then rolled back, for
                        // example from 3 to 2.
                        if (pageNum == 1) {
                            showStateView("noContent", false)
                        }
                        rollBackPage()
                    }
                } else {
                    // The network state is shown on any page, after the counter is rolled back.
                    rollBackPage()
                    showStateView("network", false)
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<MediaListBean>>, t: Throwable) {
                fresh.finishRefresh()
                fresh.finishLoadMore()
                rollBackPage()
                showStateView("network", false)
            }
        })
    }

    /**
     * Handles responses exactly like getListByCity, but requests by type with a fixed page size of
     * 10.
     */
    private fun getList() {
        SpiderCmsApi.getSpiderCmsApi(this).getSpiderHotArticle(type, pageNum, 10, this.getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<MediaListBean>> {
            override fun onResponse(
                call: Call<BaseDataListBean<MediaListBean>>,
                response: Response<BaseDataListBean<MediaListBean>>
            ) {
                fresh.finishRefresh()
                fresh.finishLoadMore()
                val dataBase = response.body()
                if (dataBase != null && dataBase.isSuccess) {
                    if (dataBase.data.pageRecords.size > 0) {
                        closeStateView()
                        if (pageNum == 1) {
                            mediaListAdapter?.setNewData(dataBase.data.pageRecords)
                        } else {
                            mediaListAdapter?.addData(dataBase.data.pageRecords)
                        }
                    } else {
                        if (pageNum == 1) {
                            showStateView("noContent", false)
                        }
                        rollBackPage()
                    }
                } else {
                    rollBackPage()
                    showStateView("network", false)
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<MediaListBean>>, t: Throwable) {
                fresh.finishRefresh()
                fresh.finishLoadMore()
                rollBackPage()
                showStateView("network", false)
            }
        })
    }

    /**
     * Resetting to 1 makes the response handler replace the adapter data rather than append to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        getData()
    }

    /**
     * The increment happens before the request; each failure path undoes it through rollBackPage.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum += 1
        getData()
    }

    /**
     * The counter never drops below 1, so a failed first-page load leaves pageNum at 1.
     */
    private fun rollBackPage() {
        if (pageNum > 1) {
            pageNum -= 1
        }
    }
}
