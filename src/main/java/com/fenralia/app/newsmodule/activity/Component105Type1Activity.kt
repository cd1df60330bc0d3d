/*
 * Shows one ranking list chosen by the integer "data" intent extra. It loads the list from the CMS
 * API and shows it in a RecyclerView under a header image. onCreate sets the title and header
 * background from that type, wires up the list and adapter, and, once the header is laid out, adds
 * a scroll listener that switches the toolbar between transparent and opaque styles. getData runs
 * on every onResume and on each tap of the error view; its callback either fills the adapter and
 * update time or shows the error view. RxUtils delivers clicks to onViewClick.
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
import com.fenralia.app.newsmodule.adaptor.Component105type1ActivityAdapter
import com.fenralia.app.newsmodule.drama.RadioRankFindList
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.utils.RxUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Component105Type1Activity : BaseBackActivity(), RxUtils.OnClickInterf {

    /**
     * Created in onCreate with the current type and filled from getData's callback; it is null
     * only before onCreate runs.
     */
    private var adapter: Component105type1ActivityAdapter? = null
    /**
     * Ranking kind read from the intent, defaulting to 1 when the extra is absent; it is also sent
     * as the last argument of radioRankFindList.
     */
    private var type = 1

    override fun getLayoutResID(): Int {
        return R.layout.activity_component105type1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("data", 1)
        findViewById<TextView>(R.id.tv_title)?.run {
            // Types 1 and 2 also give the header image a red background, type 3 keeps the layout's
            // background, and any other value leaves the title empty.
            text = when (type) {
                1 -> {
                    this@Component105Type1Activity.findViewById<AppCompatImageView>(R.id.img_bg)?.setBackgroundResource(R.color.red)
                    "热门榜"
                }
                2 -> {
                    this@Component105Type1Activity.findViewById<AppCompatImageView>(R.id.img_bg)?.setBackgroundResource(R.color.red)
                    "热歌榜"
                }
                3 -> {
                    "达人榜"
                }
                else -> ""
            }
        }
        // The adapter is given the same type that getData sends with its request.
        adapter = Component105type1ActivityAdapter(type)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // Deferred with post so that img_bg has been measured; its height is read on every scroll
        // event to find the switch point.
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
                        // The threshold is half the header height: with a 600 px header, scrollY
                        // 301 switches to the opaque style and scrollY 300 or less goes back to
                        // the transparent one.
                        if (scrollY > findViewById<AppCompatImageView>(R.id.img_bg).height / 2) {
                            // The back icon's color filter doubles as the current-style flag, so
                            // the views are restyled only when the threshold is crossed, not on
                            // every scroll event.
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
        // Reloads each time the screen comes back to the foreground, not only on first creation.
        getData()
    }

    override fun onViewClick(view: View?) {
        when (view?.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.net_error -> {
                // The error view acts as the retry button and is shown only after a failed or
                // unusable load.
                getData()
            }
            R.id.img_more -> {
                // Builds the share sheet with setShowFunction(false) and without the poster and
                // copy-link items, then shows it over rootView.
                val share = ShareWrap(this, false)
                share.setShowFunction(false)
                share.init(null, null)
                share.removeGridItem(SBShareUtils.SharePoster, SBShareUtils.CopyLink)
                share.show(findViewById(R.id.rootView))

            }
        }
    }

    fun getData() {
        // Asynchronous request with the tenant id from resources, a fixed 10 and the current type;
        // Retrofit calls the callback later, so the views are updated there.
        SpiderCmsApi.getSpiderCmsApi(this@Component105Type1Activity)
            .radioRankFindList(
                getString(R.string.tenantid),
                10,
                type
            )
            .enqueue(object : Callback<RadioRankFindList> {
                override fun onResponse(
                    call: Call<RadioRankFindList>,
                    response: Response<RadioRankFindList>
                ) {
                    // Success needs a body with state 200 and a non-empty data list; only the
                    // first element is used, for both the update time and the rows.
                    if (response.body() != null
                        && response.body()?.state == 200
                        && response.body()?.data != null
                        && response.body()?.data!!.size > 0
                    ) {
                        findViewById<TextView>(R.id.tv_time)?.run {
                            text =
                                "更新时间：" + response.body()?.data!![0].updateTime
                        }
                        findViewById<TextView>(R.id.net_error)?.visibility = View.GONE
                        adapter?.setNewData(response.body()?.data!![0].rankList)
                        // Returning skips the line below, which shows the error view for every
                        // other response, including HTTP errors whose body is null.
                        return
                    }
                    findViewById<TextView>(R.id.net_error)?.visibility = View.VISIBLE
                }

                override fun onFailure(call: Call<RadioRankFindList>, t: Throwable) {
                    // On a network or conversion failure the error view appears, and the adapter
                    // keeps whatever rows it last had.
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
