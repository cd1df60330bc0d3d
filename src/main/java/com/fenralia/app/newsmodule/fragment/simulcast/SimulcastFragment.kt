/*
 * Shows a paged, date-grouped simulcast list for one catalog taken from the fragment arguments.
 * initArgs resolves the catalog ids. initView wires up the refresh layout, the RecyclerView and
 * item clicks, computes today's midnight and loads page 1 through getListData. Refresh, load-more
 * and a date picked in SimulcastCalendarSheet all go through getListData and share the mutable
 * page counter and selectedEndTime, so a picked date keeps limiting later load-more pages until a
 * pull-to-refresh clears it. The first record of each first page sets year, month and day, which
 * seed the calendar sheet and buildTime's window.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SimulcastFragment : HqyNavFragment(), OnRefreshLoadMoreListener {
    var catalogItem : CatalogItem? =null
    /**
     * Set in initArgs from the child category whose name matches the catalog's catname; it stays
     * null if none matches, and null ids are left out of the request.
     */
    var catalogID:String?=null
    var chaitiao_cid:String?=null
    var zhengsheng_cid:String?=null
    var simulcastAdapter:SimulcastAdapter?=null
    /**
     * 1-based page index; it goes up before a load-more request and back down if that request
     * fails.
     */
    var page=1
    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    var starTime=0L
    var endTime=0L
    var todayStamp=0L  //今天的零点
    var targetTime=0L //日历 点击的日期
    var year=0
    var month=0
    var targetIndex=0
    var day: Int = 0
    /**
     * End date in yyyy-MM-dd picked in the calendar; onLoadMore reuses it and onRefresh resets it
     * to null.
     */
    private var selectedEndTime:String?=null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_simulcast
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }
    override fun initArgs() {
        super.initArgs()
        catalogItem= fragmentArguments.getParcelable("catalog")
        // If several children share the name, the last match wins.
        catalogItem?.navigate?.categoryChildren?.forEach {
            if (it.name==catalogItem?.catname){
                catalogID=it.catid
                chaitiao_cid=it.chaitiao_cid
                zhengsheng_cid=it.zhengsheng_cid
            }

        }

    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        showStateView("loading",false)
        findViewById<XSmartRefreshLayout>(R.id.freshLayout).setOnRefreshLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rvSimulcast).layoutManager=  ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        simulcastAdapter= SimulcastAdapter()
        findViewById<RecyclerView>(R.id.rvSimulcast).adapter=simulcastAdapter

        // Each child click reads the SimulcastBean at that position: the logo and play views open
        // the first entry of its newsCastList as an ArticleItem, the date opens the calendar, and
        // the two "more" views open SimulcastMoreListActivity with type 1 or 2 and that row's
        // dateTime.
        simulcastAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val item=adapter.getItem(position) as SimulcastBean
                when(view.id){
                    R.id.imgLogo,R.id.ivPlay->{
                        var articleItem=ArticleItem()
                        val v2Bean=item.newsCastList[0]
                        articleItem.id= v2Bean.id
                        articleItem.type= v2Bean.type
                        articleItem.catalogId= v2Bean.catalogId
                        articleItem.logo= v2Bean.logo
                        articleItem.title= v2Bean.title
                        articleItem.publishdate_format= v2Bean.publishDate
                        NewsItemClickUtils.OpenItemNewsHandle(context,v2Bean.type,articleItem,catalogItem)
                    }
                    R.id.itemDate->{
                        openDateSelector()
                    }
                    R.id.tvZXMore->{
                        SimulcastMoreListActivity.openActivity(requireContext(),1,chaitiao_cid.toString(),item.dateTime,"")
                    }
                    R.id.tvZSMore->{
                        SimulcastMoreListActivity.openActivity(requireContext(),2,zhengsheng_cid.toString(),item.dateTime,"");
                    }
                }

        }
        // Formatting now with the date-only pattern and parsing it back drops the time of day,
        // giving local midnight in the default time zone.
        todayStamp=sdf.parse(sdf.format(System.currentTimeMillis())).time
        endTime=todayStamp
        // 2678400000 ms is 31 days, so the first window runs from 31 days before today's midnight
        // up to today's midnight.
        starTime=todayStamp-2678400000L
        getListData()
    }


    /**
     * Passing endTime asks for records up to that date; without it the request carries no date
     * limit. Page size is fixed at 10.
     */
    fun getListData(endTime:String?=null){
        val map=HashMap<String,Any>()
            catalogID?.let { map.put("catalogId", it) }
            chaitiao_cid?.let { map.put("firstCatalogId", it) }
            zhengsheng_cid?.let { map.put("secondCatalogId", it) }
            endTime?.let { map.put("endTime", it) }
            map.put("pageNumber",page)
            map.put("pageSize",10)
        SpiderCmsApi.getSpiderCmsApi(requireContext()).findNewsCastByDatePage(map).enqueue(object : Callback<BaseDataListBean<SimulcastBean>> {
            override fun onResponse(
               call: Call<BaseDataListBean<SimulcastBean>>,
                response: Response<BaseDataListBean<SimulcastBean>>
            ) {
                // Both finishes are called because one callback serves refresh and load-more; the
                // ?. calls skip them when findViewById returns null.
                findViewById<XSmartRefreshLayout>(R.id.freshLayout)?.finishRefresh()
                findViewById<XSmartRefreshLayout>(R.id.freshLayout)?.finishLoadMore()
                // A null body leaves the loading state view in place.
                response.body()?.let {
                    closeStateView()
                    if (it.state==200){
                        val listNate=it.data.pageRecords
                        // Load-more is turned off once the response reports no next page.
                        findViewById<XSmartRefreshLayout>(R.id.freshLayout)?.setEnableLoadMore(it.data.isHasNextPage)
                        if (page==1){
                            if (listNate.size==0){
                                showStateView(TYPE_NO_CONTENT,false)
                            }else{
                                //默认为请求的第一条数据日期
                                val date=  sdf.parse(listNate[0].dateTime)
                                val calender=Calendar.getInstance();

                                buildTime(date.time)
                                calender.time=date;
                                year = calender.get(Calendar.YEAR);
                                // 从0开始 需要加一
                                month = calender.get(Calendar.MONTH)+1;
                                day = calender.get(Calendar.DAY_OF_MONTH);
                                simulcastAdapter?.setNewData(listNate)
                            }
                        }else{
                            // Later pages are appended after the rows already loaded.
                            simulcastAdapter?.addData(listNate)
                        }
                    }else{
                        showStateView(TYPE_NO_CONTENT,false)
                    }

                }
            }

            override fun onFailure(
                call: Call<BaseDataListBean<SimulcastBean>>,
                t: Throwable
            ) {
                findViewById<XSmartRefreshLayout>(R.id.freshLayout)?.finishRefresh()
                findViewById<XSmartRefreshLayout>(R.id.freshLayout)?.finishLoadMore()
                closeStateView()
                // Rolling the counter back makes the next load-more ask for the same page again.
                if (page>1) page--
            }

        })
    }

    fun openDateSelector(){
        val selectedCal=SimulcastCalendarSheet()
        val bund=Bundle()
        // The sheet gets chaitiao_cid plus the current year, 1-based month and day to preselect.
        bund.putString("NID",chaitiao_cid)
        bund.putInt("year", year);
        bund.putInt("month", month);
        bund.putInt("day", day);
        selectedCal.arguments= bund
        selectedCal.call = object :SimulcastCalendarSheet.SelectedCall{
            override fun onSelected(calendar: com.haibin.calendarview.Calendar?) {
                calendar?.let {
                    year=it.year;
                    month=it.month
                    day=it.day
                    buildTime(calendar.timeInMillis)
                    showStateView("loading",false)
                    // A picked date restarts paging at 1 and uses that date as endTime.
                    page=1
                    selectedEndTime=sdf.format(Date(calendar.timeInMillis))
                    getListData(selectedEndTime)
                }
            }

        }
        selectedCal.show(childFragmentManager,"")
    }

    /**
     * Builds a window around target from millisecond offsets of 15 days (1296000000), 3 days
     * (259200000) and 31 days (2678400000), and stores the target's day offset within it in
     * targetIndex. Example: for target = today minus 5 days, target+15d is after today, so start =
     * today-31d; target+3d is before today, so end = today; targetIndex = 26. For target = today
     * minus 20 days, target+15d is not after today, so start = target-15d, end = target+15d and
     * targetIndex = 15.
     */
    private fun buildTime(target:Long){
        targetTime =target
        if (targetTime+1296000000L>todayStamp){

            starTime =todayStamp-2678400000L
            if ((targetTime+259200000L)>todayStamp){
                endTime =targetTime+259200000L
            }else{
                endTime =todayStamp
            }

        }else{
            starTime =targetTime-1296000000L
            endTime =targetTime+1296000000L
        }
        // Integer division by one day (86400000 ms) counts whole days from starTime.
        targetIndex= ((targetTime-starTime)/86400000L).toInt()

    }
    /**
     * Pull-to-refresh drops any picked date and reloads page 1 with no endTime.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        selectedEndTime=null
        getListData(null)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getListData(selectedEndTime)
    }





}
