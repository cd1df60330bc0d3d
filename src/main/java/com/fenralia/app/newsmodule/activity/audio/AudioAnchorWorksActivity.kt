/*
 * Shows an audio anchor's profile header and a paged list of that anchor's works. onCreate calls
 * initView, which reads the anchor extras from the intent, fills the header and wires the
 * listeners. It then calls initData to fetch page pageNum of the works. Pull-to-refresh sets
 * pageNum back to 1 and load-more raises it, and both call initData again. A page-1 response
 * replaces the list and later pages append to it. A failed load-more rolls pageNum back. Every
 * request subscription goes into disposables, which onDestroy disposes.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.PageRecord
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.backgroundColor
import org.json.JSONObject

class AudioAnchorWorksActivity : BaseBackActivity(), OnRefreshLoadMoreListener, View.OnClickListener {
    private var llTitleBar: LinearLayout? = null //标题栏
    private var ivBack: ImageView? = null //返回
    private var ivBarIcon: ImageView? = null //标题栏头像
    private var tvBarName: TextView? = null //标题栏名称
    private var scrollView: NestedScrollView? = null //滑动视图
    private var ivIcon: ImageView? = null //头像
    private var tvName: TextView? = null //名称
    private var tvNum: TextView? = null //作品累计播放量
    private var refresh: XSmartRefreshLayout? = null //列表刷新器
    private var recyclerView: RecyclerView? = null //列表
    private var rlEmptyView: ConstraintLayout? = null
    private var rvAdapter: AudioAnchorWorksListAdapter? = null
    private var listData: ArrayList<PageRecord>? = null
    /**
     * Page 1 means replace the adapter contents and higher pages mean append; onLoadMore raises it
     * before the request and onError lowers it again.
     */
    private var pageNum: Int = 1 //当前分页
    private var pageSize: Int = 20 //每页条数

    private var anchorId: String? = null
    private var anchorName: String? = null
    private var anchorAvatar: String? = null
    private var anchorPlayCount: String? = null
    /**
     * Collects every request subscription so onDestroy can cancel requests still in flight before
     * their callbacks reach views.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initData()
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops pending responses from updating views of an
        // activity that is going away.
        disposables.dispose()
        super.onDestroy()
    }

    override fun getFitSystemWindow(): Boolean = false

    override fun getStatusBarColor(): Int = Color.TRANSPARENT

    override fun getLayoutResID(): Int = R.layout.activity_audio_anchor_works

    fun initView() {
        llTitleBar = findViewById(R.id.ll_audio_anchor_title_bar)
        ivBack = findViewById(R.id.iv_audio_anchor_title_bar_back)
        ivBarIcon = findViewById(R.id.iv_audio_anchor_title_bar_profile)
        tvBarName = findViewById(R.id.tv_audio_anchor_title_bar_name)
        scrollView = findViewById(R.id.sv_audio_anchor_works)
        ivIcon = findViewById(R.id.iv_audio_anchor_introduction_profile)
        tvName = findViewById(R.id.tv_audio_anchor_introduction_name)
        tvNum = findViewById(R.id.tv_audio_anchor_introduction_num)
        refresh = findViewById(R.id.refresh_audio_anchor_works_list)
        recyclerView = findViewById(R.id.rv_audio_anchor_works_list)
        rlEmptyView = findViewById(R.id.layout_common_no_view)

        anchorId = intent.getStringExtra("anchorId")
        anchorName = intent.getStringExtra("anchorName")
        anchorAvatar = intent.getStringExtra("anchorAvatar")
        anchorPlayCount = intent.getStringExtra("anchorPlayCount")

        // This has to run after the extras are read and the views are found, because it uses !! on
        // ivBarIcon and ivIcon and loads anchorAvatar.
        setCommonData()

        refresh?.setOnRefreshLoadMoreListener(this)
        ivBack?.setOnClickListener(this)
        ivBarIcon?.setOnClickListener(this)
        tvBarName?.setOnClickListener(this)

        //列表
        recyclerView?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        // Created once; each later response either replaces its data (setNewData) or appends to it
        // (addData).
        rvAdapter = AudioAnchorWorksListAdapter()
        recyclerView?.adapter = rvAdapter
        //滑动监听
        scrollView?.setOnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY > 400) {
                // When the scroll passes 400 px, the title bar turns white and shows the small
                // avatar and name; at 400 or less it goes back to the tinted background and hides
                // them. For example, scrollY 401 gives white and 400 gives the tint.
                llTitleBar?.backgroundColor = Color.WHITE
                ivBarIcon?.visibility = View.VISIBLE
                tvBarName?.visibility = View.VISIBLE
            } else {
                llTitleBar?.backgroundColor = Color.parseColor("#FDF5F4")
                ivBarIcon?.visibility = View.GONE
                tvBarName?.visibility = View.GONE
            }
        }
    }

    fun initData() {
        // Parameters come from the current paging state; after one load-more this sends pageNumber
        // "2" and pageSize "20".
        val map = HashMap<String, String>()
        map["pageNumber"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        // If the anchorId extra was absent, toString() turns the null into the text "null", and
        // that is the value sent.
        map["anchorId"] = anchorId.toString()
        // The request runs on the IO scheduler and its callbacks come back on the main thread, so
        // they can touch views directly.
        DataInvokeUtil.getLanmeLorApi()
                .getAnchorWorkList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        try {
                            // This ends the pull-to-refresh and load-more animations for
                            // every response, whichever page it carries.
                            refresh?.finishRefresh()
                            refresh?.finishLoadMore()
                            // If the response has no "data" object or no "PageRecord" array, only
                            // the animations stop: the list stays as it was and pageNum is not
                            // rolled back.
                            val data = jsonObject.optJSONObject("data")
                            if(data!=null){
                                val pageList = data.optJSONArray("PageRecord")
                                if(pageList!=null){
                                    listData = jsonToArrayList(pageList.toString(), PageRecord::class.java)
                                    // On page 1, an empty array shows the empty view with its tip
                                    // and a non-empty one hides it and replaces the list. On a
                                    // later page the records are appended, so an empty later page
                                    // adds nothing.
                                    if (pageNum == 1) { //刷新
                                        if (listData!!.size <= 0) {
                                            findViewById<TextView>(R.id.emptyTipsText)?.text = "暂无作品"
                                            rlEmptyView?.visibility = View.VISIBLE
                                            showStateView("noContent",false)
                                        }else {
                                            closeStateView()
                                            rlEmptyView?.visibility = View.GONE
                                            findViewById<TextView>(R.id.emptyTipsText)?.visibility = View.GONE
                                            rvAdapter?.setNewData(listData!!)
                                        }
                                    } else { //加载更多
                                        rvAdapter?.addData(listData!!)
                                    }
                                    // Signals a change over every item from 0 to itemCount, not
                                    // just the rows that were added.
                                    rvAdapter?.notifyItemRangeChanged(0, rvAdapter?.itemCount!!)
                                }
                            }
                        } catch (e: Exception) {
                            // Parse or view errors are only printed; the list keeps its previous
                            // state.
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        refresh?.finishRefresh()
                        refresh?.finishLoadMore()
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again. For example, a failure on page 3 leaves pageNum at 2,
                        // while page 1 stays at 1.
                        if (pageNum > 1) pageNum--
                        findViewById<TextView>(R.id.emptyTipsText)?.text = "暂无作品"
                        // On failure the generic empty view is hidden and the "network" state view
                        // is shown in its place.
                        rlEmptyView?.visibility = View.GONE
                        showStateView("network",false)
                    }
                })
    }

    private fun setCommonData() {
        // Both avatar views load the same URL, with the default user icon used as placeholder and
        // as error image.
        Glide.with(this)
                .load(anchorAvatar)
                .apply(RequestOptions()
                        .placeholder(R.drawable.user_default_icon)
                        .error(R.drawable.user_default_icon)
                )
                .into(ivBarIcon!!)
        Glide.with(this)
                .load(anchorAvatar)
                .apply(RequestOptions()
                        .placeholder(R.drawable.user_default_icon)
                        .error(R.drawable.user_default_icon)
                )
                .into(ivIcon!!)
        tvBarName?.text = anchorName
        tvName?.text = anchorName
        // The play count passes through StringUtils.toTenThousand before the label prefix is
        // added.
        tvNum?.text="作品累计播放量："+StringUtils.toTenThousand(anchorPlayCount)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        initData()
    }

    /**
     * Only the back arrow has a branch, so clicks on ivBarIcon and tvBarName reach this method and
     * do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_audio_anchor_title_bar_back -> finish()
        }
    }

}
