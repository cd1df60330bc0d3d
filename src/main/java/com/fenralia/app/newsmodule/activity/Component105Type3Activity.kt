/*
 * Shows a single ranking list with a fixed title, loaded from the spider server API into a
 * RecyclerView beneath a header image. onCreate wires up the list, adapter and click handling.
 * After the header is laid out, it adds a scroll listener that switches the toolbar between
 * transparent and opaque styles at half the header height. getData runs on every onResume and on
 * each tap of the error view; its callback either fills the adapter and update time or shows the
 * error view.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.Component105type3ActivityAdapter
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.utils.RxUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Component105Type3Activity : BaseBackActivity(), RxUtils.OnClickInterf {

    /**
     * Built in onCreate with no arguments; getData's callback replaces its contents with
     * data.list.
     */
    private var adapter: Component105type3ActivityAdapter? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_component105type3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title)?.text = "达人榜"
        adapter = Component105type3ActivityAdapter()
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // Deferred with post so that img_bg has been measured before its height is used as the
        // scroll threshold.
        findViewById<AppCompatImageView>(R.id.img_bg)?.post {
            findViewById<NestedScrollView>(R.id.nestedScrollView)
                ?.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                    // Switch the toolbar to its opaque style once half of the header image is scrolled away
                    override fun onScrollChange(
                        v: View?,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                    ) {
                        // With a 400 px header the switch point is 200: scrollY 201 turns the back
                        // and more icons black, makes the mask white and shows the title, while
                        // 200 or less undoes all four.
                        if (scrollY > findViewById<AppCompatImageView>(R.id.img_bg).height / 2) {
                            // The back icon's color filter marks which style is active, so the
                            // views change only when the threshold is crossed.
                            if (findViewById<AppCompatImageView>(R.id.img_back)?.colorFilter == null) {
                                findViewById<AppCompatImageView>(R.id.img_back)
                                    ?.setColorFilter(Color.BLACK)
                                findViewById<AppCompatImageView>(R.id.img_more)
                                    ?.setColorFilter(Color.BLACK)
                                findViewById<View>(R.id.view_mask)
                                    ?.setBackgroundColor(Color.WHITE)
                                findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                            }
                        } else {
                            if (findViewById<AppCompatImageView>(R.id.img_back)?.colorFilter != null) {
                                findViewById<AppCompatImageView>(R.id.img_back)?.clearColorFilter()
                                findViewById<AppCompatImageView>(R.id.img_more)?.clearColorFilter()
                                findViewById<View>(R.id.view_mask)?.setBackgroundColor(Color.TRANSPARENT)
                                findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
                            }
                        }
                    }
                })
        }
        // RxUtils routes taps on these three views to onViewClick.
        RxUtils.rxClick(findViewById(R.id.img_back), this)
        RxUtils.rxClick(findViewById(R.id.net_error), this)
        RxUtils.rxClick(findViewById(R.id.img_more), this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen returns to the foreground.
        getData()
    }

    override fun onViewClick(view: View?) {
        when (view?.id) {
            R.id.img_back -> {
                finish()
            }
            // The error view doubles as a retry button.
            R.id.net_error -> {
                getData()
            }
            R.id.img_more -> {
                // Share sheet with setShowFunction(false) and without the poster and copy-link
                // items, anchored on rootView.
                val share = ShareWrap(this, false)
                share.setShowFunction(false)
                share.init(null, null)
                share.removeGridItem(SBShareUtils.SharePoster, SBShareUtils.CopyLink)
                share.show(findViewById(R.id.rootView))

            }
        }
    }

    fun getData() {
        // Uses getSpiderServerApi and passes only the fixed 10; the results arrive asynchronously
        // in the callback below.
        SpiderCmsApi.getSpiderServerApi(this)
            .anchorHeatRankList(10)
            .enqueue(object : Callback<AnchorHeatRankList> {
                override fun onResponse(
                    call: Call<AnchorHeatRankList>,
                    response: Response<AnchorHeatRankList>
                ) {
                    // Any exception thrown while updating the views is caught and dropped, leaving
                    // the error view with whatever visibility it already had.
                    try {
                        // Here data only has to be non-null, so a null or empty list still goes to
                        // the adapter and hides the error view.
                        if (response.body() != null
                            && response.body()?.state == 200 && response.body()?.data != null
                        ) {
                            findViewById<TextView>(R.id.net_error)?.visibility = View.GONE
                            adapter?.setNewData(response.body()?.data?.list)
                            findViewById<TextView>(R.id.tv_time)?.run {
                                // split(" ")[0] keeps the text before the first space, so "A B" is
                                // shown as "A"; an updateTime without a space is shown whole.
                                text =
                                    "更新时间：" + response.body()?.data?.updateTime?.split(" ")?.get(0)
                            }
                            return
                        }
                        // Reached for a null body, a state other than 200, or null data.
                        findViewById<TextView>(R.id.net_error)?.visibility = View.VISIBLE
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(call: Call<AnchorHeatRankList>, t: Throwable) {
                    // A network or conversion failure shows the error view and leaves the list's
                    // rows unchanged.
                    findViewById<TextView>(R.id.net_error)?.visibility = View.VISIBLE
                }

            })
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

}
