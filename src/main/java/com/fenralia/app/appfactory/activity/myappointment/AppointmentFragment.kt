/*
 * Shows a paged, pull-to-refresh list of the user's appointments, filtered by a status taken from
 * the fragment arguments. onResume and onRefresh reset pageNum to 1 and onLoadMore increments it;
 * each then calls loadData. loadData fetches the list on the io scheduler, parses the JSON on the
 * main thread, and either replaces or appends the adapter's data. pageNum is shared by the
 * listeners and the network callbacks, and a failed request rolls it back. Tapping a row opens the
 * article, while tapping a child view sends the item to AppointmentController, whose success
 * callback redraws the list.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.MarginItemDecoration
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Implements OnRefreshLoadMoreListener so that the refresh layout drives paging through onRefresh
 * and onLoadMore.
 */
class AppointmentFragment : BaseFragment(), OnRefreshLoadMoreListener {
    var appointmentController: AppointmentController? = null
    /**
     * Sent to the API as the list filter; defaults to 1 and is overwritten from the "STATUS"
     * argument in onCreateView.
     */
    var status = 1
    /**
     * 1-based page index; the network callbacks compare it with 1 to decide between replacing and
     * appending the list.
     */
    var pageNum = 1
    var pageSize = 20
    /**
     * Lazy, so the same adapter instance is shared by the click listeners set in initView and by
     * loadData.
     */
    val mAdapter by lazy {
        MyAppointAdapterX()
    }
    override fun getLayoutResID(): Int {
        TXReportManager.getInstance().view_appointment()
        return R.layout.fragment_appointment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bundle = arguments
        // A missing bundle and a missing "STATUS" key both fall back to 1.
        status = if (bundle != null) {
            bundle.getInt("STATUS", 1)
        } else 1
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // The cast assumes the loading image sits in a LinearLayout; other layout params would
        // throw ClassCastException.
        var params = loadingImage.layoutParams as LinearLayout.LayoutParams
        params.width = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        params.height = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        loadingImage.layoutParams = params

        setImgRes(R.drawable.empty_normal)
        emptyText.text = "您还没有任何预约哦～"

        // Only success is handled, and it redraws the whole list; error and status callbacks do
        // nothing.
        appointmentController = AppointmentController(context, object : AppointmentController.AppointmentStatusListener {
                override fun onAppointmentOk(contentId: String?, appointmented: Boolean, appointmentCount: Long) {
                    mAdapter.notifyDataSetChanged()
                }

            override fun onAppointmentErr(msg: String?) {
            }
            override fun onAppointmentStatus(contentId: String?, appointmented: Boolean) {}
        })
        // Views are looked up through requireView, so this must run after the fragment's view
        // exists.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(activity, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(MarginItemDecoration(resources.getDimensionPixelOffset(R.dimen.dimen5)))
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Builds a minimal ArticleItem from the row: its id plus the logo fields, which become
        // null when item.article is null.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ListData
            val article = ArticleItem()
            article.id = item.content_id
            article.logoImgSize = item.article?.logoImgSize
            article.logo = item.article?.logo

            NewsItemClickUtils.OpenItemNewsHandle(
                activity,
                15,
                article as Parcelable,
                CatalogItem()
            )
        }
        // A child-view click passes the row's id, title and formatted times to the controller;
        // nothing happens while the controller is null.
        mAdapter.setOnItemChildClickListener { adapter, view, position  ->
            val item = adapter.getItem(position) as ListData
            appointmentController
                ?.Appointment(
                    item.content_id.toString(),
                    item.title.toString(),
                    15,
                    item.start_time_format,
                    item.end_time_format,
                    "0")
        }
    }

    private fun loadData() {
        // The third argument is passed as null; status and the current pageNum and pageSize select
        // the page.
        DataInvokeUtil.getLanmeLorApi().getAppointmentList(UserInfo.getUserInfo(requireContext()).userid, status, null, pageNum, pageSize)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    // The response can arrive after the activity is gone, so this returns before
                    // any view is touched.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                    // Undoes the increment from onLoadMore, e.g. a failed page 3 sets pageNum back
                    // to 2 so the next load-more asks for 3 again; page 1 stays 1.
                    if (pageNum > 1) pageNum -= 1
                    // Both refresh and load-more are finished because the callback does not know
                    // which gesture started the request.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }

                override fun onNext(t: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                    closeStateView()
                    val data = GsonUtils.fromJson<AppointmentData>(t.toString(), AppointmentData::class.java)

                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                    if (data.state) {
                        // Load-more stays enabled only while pages remain, e.g. page 2 of lastPage
                        // 3 gives true and page 3 of 3 gives false.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(data.paging.lastPage>data.paging.page)
                        val listData = data.data.meta
                        if (listData.isNotEmpty()) {
                            val dataList = mutableListOf<ListData>()
                            for (i in listData.indices) {
                                val bean = listData[i]
                                // Every returned item has isAppointment set to true before it
                                // reaches the adapter.
                                bean.isAppointment = true
                                val currentDate = DateUtils.getDate(bean.start_time * 1000, "yyyy.MM.dd")
                                if (i==0) {
                                    dataList.add(bean)
                                }else {
                                    if (currentDate == DateUtils.getDate(listData[i-1].start_time * 1000, "yyyy.MM.dd")) {
                                        dataList.add(bean)
                                    }else {
                                        dataList.add(bean)
                                    }
                                }
                            }
                            // The first page replaces the adapter's data; later pages are appended
                            // after the rows already shown.
                            if (pageNum == 1) {
                                if (listData.isEmpty()) {
                                    showStateView(TYPE_NO_CONTENT, true)
                                } else {
                                    mAdapter.setNewData(listData)
                                }
                            } else {
                                mAdapter.addData(listData)
                            }
                        } else {
                            // An empty meta list shows the no-content state only on the first
                            // page.
                            if (pageNum == 1) showStateView(TYPE_NO_CONTENT, true)
                        }
                    } else {
                        // A false state shows the no-content view on any page, including during
                        // load-more.
                        showStateView(TYPE_NO_CONTENT, true)
                    }
                }

                override fun onComplete() {}
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always restarts from the first page, which makes onNext replace the list.
        pageNum = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; onError reverts it if the request fails.
        pageNum += 1
        loadData()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // Reloads from the first page on every resume, using the current status.
        pageNum = 1
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
