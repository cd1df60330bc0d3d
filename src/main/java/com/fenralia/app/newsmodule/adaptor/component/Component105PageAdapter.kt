/*
 * Pages a ViewPager through ranking lists. Each page holds a RecyclerView bound to one of three
 * shared list adapters, chosen by rank_type. When a page is created and its adapter is empty, the
 * page fetches its ranking over Retrofit, and the callbacks either fill the adapter or reveal that
 * page's net_error view. Each net_error view is stored in a field with the page value in its tag,
 * and a click on it returns through onViewClick to retry the same request. A top_more link opens
 * the full ranking for the page's rank_type.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList
import com.fenralia.app.newsmodule.drama.RadioRankFindList
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.utils.RxUtils
import com.lanmelor.utils.ActUtil

import com.fenralia.app.newsmodule.adaptor.Component105type1ActivityAdapter as Component105Adapter_type1
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Component105PageAdapter(var context: Context?, val pageList: ArrayList<Component105PagerItemData>) : PagerAdapter(),
    RxUtils.OnClickInterf {
    override fun getCount() = pageList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * These hold the last error view created for each rank type. The callbacks and onViewClick
     * reach a page's error view only through these fields, so a later page of the same type
     * replaces the earlier reference.
     */
    var net_error_type1: View? = null
    var net_error_type2: View? = null
    var net_error_type3: View? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var v = LayoutInflater.from(container.context).inflate(R.layout.component105_page_item, container, false)
        val topMore = v?.findViewById<TextView>(R.id.top_more)

        val recyclerView = v?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(container.context, LinearLayoutManager.VERTICAL, false)
        v?.findViewById<ImageView?>(R.id.img_title)?.visibility = View.VISIBLE
        v?.findViewById<ImageView?>(R.id.img_title)?.let {
            // rank_type 1 and 2 share the radio rank request with different type values, and 3
            // uses the anchor heat request. Any other value hides the title and leaves the list
            // without an adapter.
            val iconId = if (pageList[position].rank_type == 1) {
                recyclerView?.adapter = adapter_type1
                // The adapters outlive the page views, so a page rebuilt after its data has loaded
                // reuses that data without another request.
                if (adapter_type1.data == null || adapter_type1.data.size == 0) getRadioRankFindList(1, pageList[position].page)
                net_error_type1 = v?.findViewById(R.id.net_error)
                // The page value travels in the tag so that a retry click can resend the same
                // request.
                net_error_type1?.tag = pageList[position].page
                RxUtils.rxClick(net_error_type1, this)
                R.drawable.component105_title_type1
            } else if (pageList[position].rank_type == 2) {
                recyclerView?.adapter = adapter_type2
                if (adapter_type2.data == null || adapter_type2.data.size == 0) getRadioRankFindList(2, pageList[position].page)

                net_error_type2 = v?.findViewById(R.id.net_error)
                net_error_type2?.tag = pageList[position].page
                RxUtils.rxClick(net_error_type2, this)
                R.drawable.component105_title_type2
            } else if (pageList[position].rank_type == 3) {
                recyclerView?.adapter = adapter_type3
                if (adapter_type3.data == null || adapter_type3.data.size == 0) getAnchorHeatRankList(pageList[position].page)
                net_error_type3 = v?.findViewById(R.id.net_error)
                net_error_type3?.tag = pageList[position].page
                RxUtils.rxClick(net_error_type3, this)
                R.drawable.component105_title_type3
            } else {
                v?.findViewById<ImageView?>(R.id.img_title)?.visibility = View.GONE
                R.drawable.component105_title_type3
            }
            it.setImageResource(iconId)
        }

        topMore?.apply {
            // Only a show_more of 1 shows the link; INVISIBLE rather than GONE keeps its space in
            // the layout.
            visibility = if (pageList[position].show_more != null && pageList[position].show_more == 1) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        RxUtils.rxClick(topMore) {
            ActUtil.startComponent105(context, pageList[position].rank_type)
        }
        container.addView(v)
        return v!!
    }

    private fun getRadioRankFindList(type: Int, page: Int?) {
        // A null page falls back to 3 before the request goes out.
        SpiderCmsApi.getSpiderCmsApi(context).radioRankFindList(context?.getString(R.string.tenantid), page ?: 3, type)
            .enqueue(object : Callback<RadioRankFindList> {
                override fun onFailure(call: Call<RadioRankFindList>, t: Throwable) {
                    if (type == 1) net_error_type1?.visibility = View.VISIBLE
                    else if (type == 2) net_error_type2?.visibility = View.VISIBLE
                }

                override fun onResponse(call: Call<RadioRankFindList>, response: Response<RadioRankFindList>) {
                    // Success needs a body with state 200 and a non-empty data list. Only the
                    // first entry's rankList is shown, and type values other than 1 or 2 change
                    // nothing.
                    if (response.body() != null && response.body()?.state == 200 && response.body()?.data != null && response.body()
                            ?.data!!.size > 0
                    ) {
                        if (type == 1) {
                            net_error_type1?.visibility = View.GONE
                            adapter_type1?.setNewData(response.body()?.data!![0].rankList)
                        } else if (type == 2) {
                            net_error_type2?.visibility = View.GONE
                            adapter_type2?.setNewData(response.body()?.data!![0].rankList)
                        }
                    } else {
                        if (type == 1) net_error_type1?.visibility = View.VISIBLE
                        else if (type == 2) net_error_type2?.visibility = View.VISIBLE
                    }
                }

            })
    }

    private fun getAnchorHeatRankList(page: Int?) {
        SpiderCmsApi.getSpiderServerApi(context).anchorHeatRankList(page ?: 3)
            .enqueue(object : Callback<AnchorHeatRankList> {
                override fun onFailure(call: Call<AnchorHeatRankList>, t: Throwable) {
                    net_error_type3?.visibility = View.VISIBLE
                }

                override fun onResponse(call: Call<AnchorHeatRankList>, response: Response<AnchorHeatRankList>) {
                    // Unlike the radio rank check, a non-null data is enough here, and its list
                    // goes to the adapter even if that list is null.
                    if (response.body() != null && response.body()?.state == 200 && response.body()?.data != null) {
                        net_error_type3?.visibility = View.GONE
                        adapter_type3?.setNewData(response.body()?.data?.list)
                    } else {
                        net_error_type3?.visibility = View.VISIBLE
                    }
                }

            })
    }

    /**
     * Each of these adapters is created once per page adapter and reused by every page of the
     * matching type. Types 1 and 2 use the same adapter class with different arguments.
     */
    var adapter_type1 = Component105Adapter_type1(1) //麦评
    var adapter_type2 = Component105Adapter_type1(2)
    var adapter_type3 = Component105Adapter_type3() //主播

    override fun onViewClick(view: View?) {
        // The clicked view is matched by identity against the stored error views, and the request
        // is retried with the page kept in that view's tag.
        if (view == net_error_type1) getRadioRankFindList(1, net_error_type1?.tag as Int?)
        else if (view == net_error_type2) getRadioRankFindList(2, net_error_type2?.tag as Int?)
        else if (view == net_error_type3) getAnchorHeatRankList(net_error_type3?.tag as Int?)
    }

}
