/*
 * Shows a non-cancelable bottom sheet that pages through upcoming live items from the article CMS
 * API and lets the user book a reminder for each one. The getData method requests one page at a
 * time: page 1 replaces the adapter's rows and any later page is appended to them. Pull-to-refresh
 * resets index to 1, and load-more advances it. Tapping a row's appointment icon passes the item's
 * id, title and movie start/end times to AppointmentController. That controller's success callback
 * redraws the list, so each row re-reads its booked state from AppointmentManager.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.appointment.AppointmentManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import org.json.JSONObject

class AppointmentLiveDialog(context: Context) : BottomSheetDialog(context, R.style.MBottomSheetDialog) {

    /**
     * Page number of the newest page requested. Load-more pre-increments it, so after the initial
     * page 1 the next load-more asks for page 2.
     */
    var index = 1
    var refresh: XSmartRefreshLayout? = null
    var liveRv: RecyclerView? = null

    var adapter: ListAdapter? = null

    var appointmentController: AppointmentController? = null


    init {

        // Back and outside taps do not close the sheet; only the ivClose view dismisses it.
        setCancelable(false)

        val contentView = View.inflate(context, R.layout.dialog_appointment_live, null)
        setContentView(contentView)

        val bgView = contentView.findViewById<View>(R.id.layoutRoot)
        val closeView = contentView.findViewById<View>(R.id.ivClose)
        refresh = contentView.findViewById(R.id.refresh)
        liveRv = contentView.findViewById(R.id.liveRv)
        liveRv?.layoutManager = LinearLayoutManager(context)

        adapter = ListAdapter()
        liveRv?.adapter = adapter


        closeView.setOnClickListener {
            dismiss()
        }

        // index is reset before the request, so a later load-more continues from page 2 instead of
        // the last page that was loaded.
        refresh?.setOnRefreshListener {
            index = 1
            getData(1)
        }
        refresh?.setOnLoadMoreListener {
            getData(++index)
        }
        // A tap on the row body opens the item through NewsItemClickUtils, using the item's own
        // type and an empty CatalogItem.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val articleItem = adapter.getItem(position) as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(context, articleItem.type, articleItem, CatalogItem())

        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val articleItem = adapter.getItem(position) as ArticleItem

            // appCustomParams that is empty or not a JSON object gives no times.
            val movieJson = try { JSONObject(articleItem.appCustomParams)?.optJSONObject("movie") } catch (e: Exception) { null }
            // When appCustomParams has no movie object, movieJson is null and both times stay
            // null.
            var startTime: String? = movieJson?.optString("startTime")
            var endTime: String? = movieJson?.optString("endTime")
            var type: String? = "0"
            // convert registers only appointmentState as a child click target, so this check
            // matches the only child click the adapter reports.
            if (view.id == R.id.appointmentState) {
                // The 15 is the same type that getData requests. The type "0" is the key that
                // convert passes to AppointmentManager.isAppointment, so a booking made here shows
                // up as selected on the next bind.
                appointmentController?.Appointment(articleItem.id.toString(), articleItem.getTitle().toString(), 15, startTime, endTime, type)
            }
        }

        // The first page is requested during construction. The controller created below is read
        // only by the child-click handler.
        getData(index)

        // Only the success callback acts: notifyDataSetChanged makes each visible row run convert
        // again and pick up its new booked state.
        appointmentController = AppointmentController(context, object : AppointmentController.AppointmentStatusListener {

            override fun onAppointmentStatus(contentId: String?, appointment: Boolean) {

            }

            override fun onAppointmentOk(contentId: String?, appointment: Boolean, appointCount: Long) {

                adapter?.notifyDataSetChanged()
            }

            override fun onAppointmentErr(err: String?) {
            }
        })

    }


    /**
     * Requests page mPageIndex with 10 items per page, type 15 and liveStatus 0, then parses the
     * response's data.meta array into ArticleItems for the adapter.
     */
    private fun getData(mPageIndex: Int) {
        val map = HashMap<String, Any?>()
        map.put("type", 15)
        map.put("page", mPageIndex)
        map.put("perPage", 10)
        map.put("liveStatus", 0)
        map.put("referenceFlag", "Y")
        map.put("needQuoteFlag", "Y")

        DataInvokeUtil.getLanmeLorApi()
                .getArticleCmsList(map!!)
                ?.compose(RxUtils.schedulersTransformer())
                ?.subscribe({ it ->
                    refresh?.finishRefresh()
                    // Both finishers are called because the same handler serves a refresh and a
                    // load-more.
                    refresh?.finishLoadMore()

                    val list: MutableList<ArticleItem> = ArrayList()
                    // When state is false the list stays empty. On page 1 that clears the adapter;
                    // on a later page nothing is appended.
                    if (it.optBoolean("state")) {

                        val data = it.optJSONObject("data")

                        val meta = data?.optJSONArray("meta")

                        val paging = data?.optJSONObject("paging")
                        if (paging != null) {
                            val lastPage = paging.optInt("lastPage", 1)
                            val currentPage = paging.optInt("currentPage", 1)
                            // Example: currentPage 3 with lastPage 3 sets no-more-data and stops
                            // further load-more. When both keys are missing they default to 1,
                            // which also counts as the last page.
                            refresh?.setNoMoreData(currentPage >= lastPage)
                        }
                        if (meta != null) {
                            // If one item fails to parse, the loop ends there; items parsed before
                            // it are still shown.
                            try {
                                var len = meta.length()
                                for (i in 0 until len) {
                                    val item = ArticleItem.parse(meta.optJSONObject(i))
                                    list.add(item)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                    if (mPageIndex == 1) {
                        adapter?.setNewData(list)
                    } else {
                        adapter?.addData(list)
                    }

                }, { e ->
                    if (mPageIndex > 1 && mPageIndex == index) index--
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                    Log.e("wy", "error")
                }, {
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                    Log.e("wy", "error")
                }, { d ->
                    Log.e("wy", "error")
                })

    }


    /**
     * Binds each ArticleItem to dialog_item_live_info: the formatted start time, the title, and
     * the appointment icon's selected state.
     */
    inner class ListAdapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.dialog_item_live_info) {


        override fun convert(helper: BaseViewHolder, articleItem: ArticleItem) {

            // Becomes null when appCustomParams is not a parseable JSON object.
            var timeFormat: String? = try { JSONObject(articleItem.appCustomParams)?.optJSONObject("movie")?.optString("startTime_format") } catch (e: Exception) { null }

            helper.setText(R.id.liveDate, timeFormat)

            helper.setText(R.id.liveSummary, articleItem.title)

            helper.addOnClickListener(R.id.appointmentState)

            // Selected means this item id is booked under type "0", which is the same pair the
            // child-click handler books with.
            helper.getView<ImageView>(R.id.appointmentState)?.isSelected = AppointmentManager.isAppointment(articleItem?.id.toString(), "0");

        }

    }


}
