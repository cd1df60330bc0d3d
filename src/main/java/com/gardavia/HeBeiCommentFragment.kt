/*
 * Shows a live room's comment stream and its pinned comments in two RecyclerViews, loading both
 * over Retrofit and merging pushed updates in as they arrive. onCreateView reads the arguments,
 * onViewCreated wires the adapters, and initBottomView adds a notice tip and starts both requests.
 * The main list is paged backwards: the first non-empty response fixes orderFlag to its last
 * record's id and sets page to 0, and each pull-to-refresh then asks for the next page and
 * prepends it as history. setComment/freshView and freshTopComment apply live changes, with
 * autoScroll (kept by the scroll listener and the button listener) deciding whether to follow the
 * bottom or show a new-comment button.
 */
package com.gardavia

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.adapter.HeBeiTopCommentAdapter
import com.gardavia.bean.APPThemeConfig
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.view.FadeRecyclerView
import com.gardavia.view.MaxHeightRecyclerView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.reslib.config.NewsDetailStyleConfig
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeBeiCommentFragment : Fragment(), OnRefreshListener {
    var adapter: HeBeiCommentAdapter? = null
    var topAdapter: HeBeiTopCommentAdapter? = null
    var articleID: String? = null
    var bottomLayout: RelativeLayout? = null
    /**
     * Paging cursor for the main list: starts at 1, becomes 0 after the first non-empty load, is
     * raised by onRefresh and lowered again when a later request fails; page != 0 marks a response
     * as older history.
     */
    var page = 1
    var serverAppConfigInfo: NewsDetailStyleConfig? = null
    var catalogID: Int? = null
    /**
     * Number of running like-effect timers; showLikeEffects only starts a new one while this is 3
     * or less, so at most four run at once, and each timer gives its slot back when it stops.
     */
    var countLimit = 0
    var commentFlag: Int? = null
    var commentForbidden: Int? = null
    var bgColor: String? = null
    /**
     * Every timer started by showLikeEffects, kept here so onDestroyView can cancel any still
     * running.
     */
    val timerList = mutableListOf<Timer>()
    var appThemeConfig: APPThemeConfig? = null
    var lxLike = 0
    /**
     * Null until the first non-empty page arrives, then the id of that page's last record; from
     * then on it is sent with every list request as the anchor for paging.
     */
    var orderFlag: String? = null
    var newsDetailInvoker: NewsDetailInvoker? = null
    /**
     * Set through setFragmentUi; the value 2 stops initBottomView from adding the notice tip.
     */
    var noticeType = 0

    var firstShow = true
    /**
     * True while the comment list sits at its bottom; setComment reads it to choose between
     * scrolling to a new comment and showing the button.
     */
    var autoScroll = true

    /**
     * Bundle.getInt returns 0 for a missing key, so the Int fields are null only when there are no
     * arguments at all.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        articleID = arguments?.getString("ARTICLE_ID")
        catalogID = arguments?.getInt("catalogID")
        commentFlag = arguments?.getInt("CommentFlag")
        commentForbidden = arguments?.getInt("commentForbidden")
        bgColor = arguments?.getString("bgColor")
        return inflater.inflate(R.layout.hebei_microlive_im_comment_fragment, container, false)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && firstShow) {
            firstShow = false
        }

        Log.e("AXAASXC", isVisibleToUser.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomLayout = view.findViewById(R.id.linear_news_bottom_back_bar)
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(scrollToBottomListener)
        // canScrollVertically(1) is false only when the list can't move further down, that is when
        // it is at the bottom, so any scroll away from the bottom turns autoScroll off until the
        // user comes back.
        requireView().findViewById<FadeRecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val recyclerViewArrow = requireView().findViewById<FadeRecyclerView>(R.id.mRecyclerView)
                //还能向下滚动说明不在底部，关闭自动滚动
                if (recyclerViewArrow.canScrollVertically(1)) {
                    Log.e("X_onScrolled", "false")
                    autoScroll = false
                } else {
                    autoScroll = true
                    Log.e("X_onScrolled", "true")
                }
            }
        })

        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).newsDetailConfig
        requireView().findViewById<FadeRecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<MaxHeightRecyclerView>(R.id.topRv).layoutManager = LinearLayoutManager(requireContext())
        adapter = HeBeiCommentAdapter(requireContext())
        topAdapter = HeBeiTopCommentAdapter(requireContext())
        adapter?.bgColor = bgColor
        topAdapter?.bgColor = bgColor

        requireView().findViewById<FadeRecyclerView>(R.id.mRecyclerView).adapter = adapter
        requireView().findViewById<MaxHeightRecyclerView>(R.id.topRv).adapter = topAdapter

        requireView().findViewById<ImageView>(R.id.rlNewsTint).setImageDrawable(
            Utility.tintDrawable(
                requireContext().getColor(R.color.cctv_blue), ContextCompat.getDrawable(
                    requireContext(), R.drawable.live_has_new_commont
                )
            )
        )
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setBackgroundColor(Color.WHITE)
        // A non-empty bgColor must be a string Color.parseColor accepts, such as "#RRGGBB", or
        // this call throws.
        if (!TextUtils.isEmpty(bgColor)) {
            requireView().findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(Color.parseColor(bgColor))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(Color.TRANSPARENT)
        }

        // Pull-down on the refresh layout runs onRefresh, which loads the next older page.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableOverScrollDrag(true)
        // Must run after both adapters are assigned, because initBottomView inserts the tip into
        // adapter data and starts the requests whose callbacks fill the adapters.
        initBottomView()

    }


    /**
     * Detaches itself and hides the button so a tap only counts once; setComment attaches it again
     * the next time a comment arrives while the user is scrolled up.
     */
    private val scrollToBottomListener = View.OnClickListener {
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(null)
        requireView().findViewById<ImageView>(R.id.rlNewsTint).visibility = View.GONE
        autoScroll = true
        requireView().findViewById<FadeRecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(adapter?.data?.size ?: 0)
    }


    /**
     * Example: first call with orderFlag null and page 1; if 20 records return, orderFlag becomes
     * the last one's id, page becomes 0, they are added as non-history and the list scrolls down.
     * The next refresh sends page 1 with that orderFlag and the result is added as history.
     */
    private fun getCommentList() {
        val beanRequest = HashMap<String, Any>()
        articleID?.let { beanRequest["relaId"] = it }
        if (orderFlag != null) beanRequest["orderFlag"] = orderFlag.toString()
        beanRequest["pageNumber"] = page
        beanRequest["pageSize"] = "20"
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCommentList(beanRequest,requireContext().resources.getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<MSG_Comment>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MSG_Comment>>,
                    response: Response<BaseDataListBean<MSG_Comment>>
                ) {
                    // Drops the response once the fragment has no activity or the activity is
                    // going away, so the view lookups below don't touch a dead screen.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
                    val container = response.body() ?: return
                    if (container.state == 200) {
                        val data = container.data
                        // Only the first non-empty response takes this branch; once orderFlag is
                        // set it is never reset here.
                        if (orderFlag == null && data.pageRecords.size >0) {
                            orderFlag = data.pageRecords.get(data.pageRecords.size - 1).id.toString()
                            page = 0
                        }


                        // An empty page ends handling here, so the refresh-enabled state stays as
                        // onRefresh left it.
                        if (data.pageRecords.size == 0) return

                        //分页check
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableRefresh(
                            data.isHasNextPage
                        )
                        // page is 0 only for the first load, so that batch goes in as current
                        // comments and every later one as history.
                        adapter?.setHistory(page != 0, data.pageRecords)

                        if (page == 0) {
                            view?.findViewById<FadeRecyclerView>(R.id.mRecyclerView)?.postDelayed({
                                view?.findViewById<FadeRecyclerView>(R.id.mRecyclerView)?.smoothScrollToPosition(adapter?.data?.size?:0)
                            }, 200)
                        }
                        // Only this host activity receives the records for its danmu display;
                        // other hosts skip this step.
                        if (activity is HeBeiXMLDetailActivity) {
                            (activity as HeBeiXMLDetailActivity).addDanmu(data.pageRecords)
                        }
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableRefresh(true)
                        // Undoes onRefresh's increment so the next pull asks for the same page
                        // again; before orderFlag exists, onRefresh resets page to 1 instead, so
                        // nothing is undone then.
                        if (orderFlag != null) page -= 1

                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>>, t: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving) return
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableRefresh(true)
                    if (orderFlag != null) page -= 1
                }
            })
    }


    /**
     * For a logged-in user, shows a welcome line for 3 seconds, on a light grey chip when
     * appThemeConfig.styleType is 1 and a translucent white one otherwise, then adds the notice
     * tip and starts both comment requests.
     */
    fun initBottomView() {

        if (UserInfo.isLogin(requireContext())) {
            val user = UserInfo.getUserInfo(activity)
            if (appThemeConfig != null && appThemeConfig!!.styleType == 1)  requireView().findViewById<TextView>(R.id.tvHintLayout).setBackgroundDrawable(
                com.fenralia.app.assembly.util.Utility.tintDrawable(
                    Color.parseColor("#F8F8F8"),
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_2dp
                    )
                )
            ) else  requireView().findViewById<TextView>(R.id.tvHintLayout).setBackgroundDrawable(
                com.fenralia.app.assembly.util.Utility.tintDrawable(
                    Color.parseColor("#1EFFFFFF"),
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_2dp
                    )
                )
            )

            requireView().findViewById<TextView>(R.id.tvHintLayout).text = "欢迎" + user.nickname + "进入直播间"
            requireView().findViewById<TextView>(R.id.tvHintLayout)?.visibility = View.VISIBLE
            // The hide runs through view?, so if the view has been destroyed within the 3 seconds
            // the delayed call does nothing.
            requireView().findViewById<TextView>(R.id.tvHintLayout)?.postDelayed({ view?.findViewById<TextView>(R.id.tvHintLayout)?.visibility = View.GONE }, 3000)
        }

        // The tip goes in at index 0 before any comments load, so it stays first; an empty or
        // missing "LiveNotice" argument falls back to the built-in text.
        if (noticeType != 2) {
            var mockContent = arguments?.getString("LiveNotice")
            if (mockContent.isNullOrEmpty()) {
                mockContent ="欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。"
            }
            val bean = MSG_Comment()
            bean.content = mockContent
            bean.isTip = true
            adapter?.data?.add(0, bean)
        }
        // The two requests run at the same time, and nothing here fixes which one answers first.
        getTopCommentList()
        getCommentList()
    }

    //获取置顶评论
    private fun getTopCommentList() {
        val beanRequest = HashMap<String, Any>()
        articleID?.let { beanRequest["relaId"] = it }
        beanRequest["top"] = true
        // Uses the same page value as the main list; when called from initBottomView this is still
        // 1, because no list response has come back yet.
        beanRequest["pageNumber"] = page
        beanRequest["pageSize"] = "20"
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(beanRequest))
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCommentList(beanRequest,requireContext().resources.getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<MSG_Comment>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MSG_Comment>>,
                    response: Response<BaseDataListBean<MSG_Comment>>
                ) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving) return
                    val container = response.body() ?: return
                    if (container.state == 200) {
                        val data = container.data
                        // Appends without clearing, so each successful call adds its records after
                        // the existing ones.
                        topAdapter?.data?.addAll(data.pageRecords)
                        topAdapter?.notifyDataSetChanged()
                    } else {
                        // A non-200 state or a failed call hides the pinned list instead of
                        // leaving it empty on screen.
                        view?.findViewById<MaxHeightRecyclerView>(R.id.topRv)?.visibility =View.GONE
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>>, t: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving) return
                    view?.findViewById<MaxHeightRecyclerView>(R.id.topRv)?.visibility =View.GONE
                }
            })
    }

    /**
     * Each call starts a timer that fires right away and then every 400 ms, adding one like on the
     * host's likeView; the first tick after more than 4 seconds cancels it, so one call gives
     * about a dozen likes.
     */
    fun showLikeEffects() {
        if (countLimit > 3) {
            return
        } else {
            countLimit += 1
            val timer = Timer()
            timerList.add(timer)
            val currentTimeMillis = System.currentTimeMillis()

            timer.schedule(object : TimerTask() {
                override fun run() {
                    // run() is called on the Timer's own thread, so the UI work is posted with
                    // runOnUiThread; the cast below requires the host activity to be
                    // HeBeiXMLDetailActivity.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving) return
                    activity?.let {
                        it.runOnUiThread {
                            if (it.isDestroyed) {
                                return@runOnUiThread
                            }
                            (activity as HeBeiXMLDetailActivity).likeView?.addFavor()
                            if (System.currentTimeMillis() - currentTimeMillis > 4 * 1000) {
                                timer.cancel()
                                timerList.remove(timer)
                                // The slot is given back on the UI thread, while callers of
                                // showLikeEffects take one on their own thread.
                                countLimit -= 1
                            }

                        }
                    }


                }


            }, 0, (0.4 * 1000).toLong())
        }

    }

    /**
     * Synchronized on the fragment. verifyFlag "Y" appends the comment unless one with the same id
     * is already present; any other flag removes the first entry with that id, and the list is
     * redrawn only if something was removed.
     */
    @Synchronized
    fun freshView(component: MSG_Comment) {
        if ("Y" == component.verifyFlag) {
            var filter = adapter?.data?.filter {
                component.id == it.id
            }
            if (filter.isNullOrEmpty()) {
                adapter?.data?.add(component)
                adapter?.data?.let { adapter?.notifyItemInserted(it.size - 1) }
            }
        } else {
            val iterator = adapter?.data?.iterator() ?: return

            var show = false
            while (iterator.hasNext()) {
                if (iterator.next().id == component.id) {
                    iterator.remove()
                    show = true
                    break
                }
            }
            if (show) adapter?.notifyDataSetChanged()

        }

    }

    fun setComment(commont: MSG_Comment) {
        // Read before the insert so the choice reflects whether the user was at the bottom before
        // the list grew; the 200 ms delay gives the adapter time to lay out the new row before
        // scrolling.
        val doChatAtBottom = autoScroll
        freshView(commont)
        view?.findViewById<ImageView>(R.id.rlNewsTint)?.postDelayed({
            if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving || view == null) return@postDelayed
            if (doChatAtBottom) {
                requireView().findViewById<FadeRecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(adapter?.data?.size?:0)
            } else {
                requireView().findViewById<ImageView>(R.id.rlNewsTint).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(scrollToBottomListener)
            }
        }, 200)
    }

    //刷新评论
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Before any page has set orderFlag, a refresh retries the first load with page 1; after
        // that it asks for the next older page.
        if (orderFlag == null) {
            page = 1
        }else{
            page ++
        }
        // Refresh stays off while the request runs; onResponse turns it back on from hasNextPage,
        // and the error paths turn it on directly.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        getCommentList()
    }

    /**
     * Cancels every like timer and resets countLimit, so a recreated view starts with all four
     * slots free.
     */
    override fun onDestroyView() {
        if (timerList.size > 0) {
            timerList.forEach {
                try {
                    it.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            timerList.clear()
            countLimit = 0
        }

        super.onDestroyView()
    }

    private fun getNewsDetail() {
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(result: ArticleItemReciver?) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving) return
                if (result != null && result.state) {
                    initBottomView()
                }
            }

            override fun fault(result: Any?) {
                initBottomView()
            }

        })

        UserInfo.getUserInfo(requireContext())
    }

    /**
     * Stores values that initBottomView reads, so it must be called before onViewCreated runs for
     * noticeType and appThemeConfig to take effect.
     */
    fun setFragmentUi(appThemeConfig: APPThemeConfig?, lxLike: Int, noticeType: Int) {
        this.appThemeConfig = appThemeConfig
        this.lxLike = lxLike
        this.noticeType = noticeType
    }

    /**
     * top == 1 adds msg unless its id is already pinned; any other value removes the pinned entry
     * with that id, and if several match, the last one is removed. The pinned list is hidden when
     * empty and shown otherwise, including when the adapter has no list at all.
     */
    fun freshTopComment(msg:MSG_Comment){
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached ||isRemoving) return
        var data:MSG_Comment? = null
        val list = topAdapter?.data
        if (list != null) {
            for (commit in list){
                if (msg.id == commit.id){
                    data = commit
                }
            }
        }
        if (msg.top==1){
            if (data==null){
                list?.add(msg)
            }
        }else{
            if (data!=null){
                list?.remove(data)
            }
        }
        if (list != null && list.isEmpty()){
            requireView().findViewById<MaxHeightRecyclerView>(R.id.topRv).visibility = View.GONE
        }else{
            requireView().findViewById<MaxHeightRecyclerView>(R.id.topRv).visibility = View.VISIBLE
        }
        topAdapter?.notifyDataSetChanged()
    }

}
