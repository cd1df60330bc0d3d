/*
 * Shows the detail screen for one drama item: a player, title and description, an episode picker
 * and a grid of recommended titles. The article comes either from a deep-link URI or from
 * parcelable extras. It then drives three asynchronous loads: the series detail through
 * SpiderCmsApi, the article detail through NormalNewsDetailControl (answered by a sticky EventBus
 * event), and the recommendation page. When the series detail arrives, setUi fills the views,
 * starts the integral counters and, for multi-episode items, builds a collapsed and an expanded
 * episode list over the same program list. Item clicks, the player's chooser callback and
 * auto-advance on completion all keep both lists, selectedPos and the player in step.
 */
package com.fenralia.app.newsmodule.drama

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.eventbus.control.NormalNewsDetailControl
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.IntegralConfig
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse.DramaDetailBean
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
import com.fenralia.app.newsmodule.fragment.videomonitor.vod.TxPlayerUtil
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.UriTool
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.min

/**
 * Besides the StyleSetActivity base, it acts as the click listener for the recommendation grid
 * through BaseRecyclerAdapter.ItemClickListener.
 */
class DramaDetailActivity : StyleSetActivity(), BaseRecyclerAdapter.ItemClickListener {
    /**
     * Both flags are set only by judgeInteval and read by startAddIntegralCounter to decide
     * whether the second, time-based counter runs.
     */
    var openInteval = false
    var openGrow = false

    var config: IntegralConfig? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_drama_detail
    }

    /**
     * The last series detail passed to setUi. Auto-advance and the episode click handlers read its
     * programList to find the next item and to decide whether the chosen item is the last one.
     */
    private var data: DramaDetailBean? = null
    /**
     * These lateinit adapters are assigned only inside setXuanji, so they exist only for item
     * types 2 and 3. Any code that reaches them must be guarded by itemType.
     */
    lateinit var dsjAdapter: DianshujuAdapter
    lateinit var zyAdapter: ZongyiAdapter
    lateinit var dsjMoreAdaptr: DianshujuMoreAdapter
    lateinit var zyMoreAdapter: ZongyiMoreAdapter

    var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null
    var playUtil: TxPlayerUtil? = null//视频播放控制相关
    var normalNewsAdControl: NormalNewsDetailControl? = null//评论与文章类消息相关文章控制器
    var showAnimation: Animation? = null
    var recommendAdapter: MovieListAdapter2? = null

    var itemType = 0
    /**
     * Captured once when the activity is constructed, so every getArticleDetail call sends the
     * same value, including calls made after onNewIntent.
     */
    var timeStamp: Any = System.currentTimeMillis()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
        val intent = this.intent
        // This local val holds the launch URI and shadows the data field, so nothing in this block
        // touches the series detail.
        val data = intent.data
        if (data != null) {
            // Deep-link path: the article and catalog are built from query parameters instead of
            // being read from extras.
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, data)
            val articleid = data.getQueryParameter("articleid")
            val title = data.getQueryParameter("title")
            val cname = data.getQueryParameter("cname")
            data.getQueryParameter("tag")

            catalogItem = CatalogItem()
            catalogItem.catname = cname
            articleItem = ArticleItem()
            // A non-numeric articleid makes toLong throw; the empty catch keeps the title and
            // leaves the id unset rather than failing the launch.
            try {
                articleItem.setTitle(title)
                if (!TextUtils.isEmpty(articleid)) articleItem.setId(
                    articleid?.toLong() ?: 0L
                )
            } catch (e: Exception) {
            }

        } else {
            articleItem = intent.getParcelableExtra("data")
            catalogItem = intent.getParcelableExtra("catalog")
        }
        showLikeButtonWithConfig(true)

        // init must run before the loads below, because getArticleDetail dereferences
        // normalNewsAdControl with !! and getDetail and getRecommendList need spiderCmsApi.
        init()
        //计算可获得的积分次数
        judgeInteval()
        getDetail()
        getArticleDetail()
        getRecommendList()
        AddMedalStatistics.addMedalStatistics(this)
    }

    /**
     * Reads the server integral config and switches on the counters whose enable list contains key
     * 8. A null or empty list leaves the matching flag false and its time at 0, and a repeated 8
     * only reassigns the same values.
     */
    private fun judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        // Elvis binds tighter than !=, so the second test reads (size ?: 0) != 0.
        if (config?.enableList1 != null && config?.enableList1?.size ?: 0 != 0) {
            for (i in 0 until config!!.enableList1.size) {
                val key = config!!.enableList1[i]
                if (key != null && key == 8) {
                    //支持
                    openInteval = true
                    timeInteval = config!!.videoLeastDuration1
                }
            }
        }
        if (config?.enableList4 != null && config?.enableList4?.size ?: 0 != 0) {
            for (i in 0 until config!!.enableList4.size) {
                val key = config!!.enableList4[i]
                if (key != null && key == 8) {
                    //支持
                    openGrow = true
                    timeGrow = config!!.videoLeastDuration4
                }
            }
        }
    }

    /**
     * Durations copied from the config by judgeInteval; they stay 0 unless key 8 is enabled in the
     * matching list.
     */
    var timeInteval = 0
    var timeGrow = 0

    /**
     * 启动积分计时器，定时累积可获得的积分
     */
    private fun startAddIntegralCounter() {
        // This first counter is started unconditionally with type 2. Its study flag is "1" only
        // when the movie's isStudyContent is exactly "1", otherwise "0".
        AddIntegralCounter.start(this@DramaDetailActivity) {
            if (articleItem != null) {
                Addintegral.addintegral(
                    this@DramaDetailActivity,
                    articleItem.getId(),
                    2,
                    if ("1" == articleItem.movie.isStudyContent) "1" else "0",
                    articleItem
                )
            }
        }
        // The second counter, named "VideoTask", runs only when openInteval is set. With openGrow
        // also set it ticks at the shorter duration; for example, timeInteval 30 and timeGrow 20
        // give a period of 20.
        if (openInteval) {
            AddIntegralCounter.start(
                this@DramaDetailActivity,
                {
                    if (articleItem != null) {
                        Addintegral.addintegral(
                            this@DramaDetailActivity,
                            articleItem.getId(),
                            8,
                            if ("1" == articleItem.movie.isStudyContent) "1" else "0",
                            openGrow,
                            articleItem
                        )
                    }
                },
                if (openGrow) min(timeInteval, timeGrow) else timeInteval,
                "VideoTask"
            )//观看视频任务
        }
    }


    /**
     * Reuses the existing player and adapters: init and judgeInteval are not run again. Only the
     * article and catalog are swapped, from extras only (the URI is not reread), and all three
     * loads are redone.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        articleItem = intent.getParcelableExtra("data")
        catalogItem = intent.getParcelableExtra("catalog")
        showLikeButtonWithConfig(true)
        if (recommendAdapter != null) {
            if (recommendAdapter!!.getData() != null) {
                // The recommendation callback appends to the adapter's list, so the old page must
                // be cleared first or the new item's recommendations would follow the previous
                // ones.
                recommendAdapter!!.getData().clear()
                recommendAdapter!!.notifyDataSetChanged()
            }
        }
        getDetail()
        getArticleDetail()
        getRecommendList()
    }

    private var isGetArticleDetail = false
    private var isGetDetail = false
    var selectedPos = 0
    var page = 1

    /**
     * Clears the article flag before requesting; success sets it again when the answer arrives. A
     * missing catalog sends an empty catalog id.
     */
    private fun getArticleDetail() {
        isGetArticleDetail = false
        var id = ""
        if (catalogItem != null) {
            id = catalogItem.catid
        }
        val userInfo: UserInfo = UserInfo.getUserInfo(this)
        normalNewsAdControl!!.getDetail(articleItem.id, id, userInfo.userid, timeStamp)
    }

    /**
     * Builds the objects the loads and callbacks depend on: the article controller, the panel
     * animation, the player and its completion listener, the API client and the recommendation
     * grid.
     */
    private fun init() {
        normalNewsAdControl = NormalNewsDetailControl()
        showAnimation =
            AnimationUtils.loadAnimation(this, R.anim.show_audio_program_animation)

        val onTVCompleteListener: OnTVCompleteListener = object : OnTVCompleteListener {
            // Auto-advance: when the list exists and selectedPos is its last index, nothing
            // happens. For example, with size 5 and selectedPos 4 the method returns.
            override fun onComplete() {
                if (data?.seriesDto?.programList != null && data?.seriesDto?.programList?.size == selectedPos + 1) {
                    return
                }
                val nexPos = selectedPos + 1
                // True when the next item is the final one; for example, with size 5 and
                // selectedPos 3, the next index is 4 and isLastOne is true.
                val isLastOne =
                    data?.seriesDto?.programList != null && data?.seriesDto?.programList?.size == selectedPos + 2
                // itemType is set in setUi only after setXuanji has built the adapters, so these
                // branches touch only initialized lateinit fields. For a movie (type 1) neither
                // branch runs.
                if (itemType == 2) {
                    //折叠
                    (dsjAdapter.getData()[selectedPos] as ProgramListBean).isSelected = false
                    (dsjAdapter.getData()[nexPos] as ProgramListBean).isSelected = true
                    dsjAdapter.notifyDataSetChanged()
                    //展开
                    (dsjMoreAdaptr.getData()[selectedPos] as ProgramListBean).isSelected = false
                    (dsjMoreAdaptr.getData()[nexPos] as ProgramListBean).isSelected = true
                    dsjMoreAdaptr.notifyDataSetChanged()
                    // selectedPos must be updated before the full-screen step below, which looks
                    // one item past it.
                    selectedPos = nexPos
                    // In full screen the player is put back into full-play mode, and the logo of
                    // the item after the new one is preloaded when such an item exists.
                    if (playUtil!!.isFull) {
                        playUtil!!.setFullPlayMode()
                        if (selectedPos + 1 < data?.seriesDto?.programList!!.size) {
                            val nextProgram =
                                data?.seriesDto?.programList?.get(selectedPos + 1) as ProgramListBean
                            playUtil!!.setLoadNextLogo(nextProgram.logo)
                        }
                    }
                    val programListBean =
                        data?.seriesDto?.programList?.get(nexPos) as ProgramListBean
                    playUtil?.setVideoData(programListBean, isLastOne)
                    // Tells the player which index is now chosen so its own episode chooser
                    // highlights the same item as the lists.
                    playUtil?.noticeChoosePos(selectedPos)
                } else if (itemType == 3) {
                    //折叠
                    (zyAdapter.getData()[selectedPos] as ProgramListBean).isSelected = false
                    (zyAdapter.getData()[nexPos] as ProgramListBean).isSelected = true
                    zyAdapter.notifyDataSetChanged()
                    //展开
                    (zyMoreAdapter.getData()[selectedPos] as ProgramListBean).isSelected = false
                    (zyMoreAdapter.getData()[nexPos] as ProgramListBean).isSelected = true
                    zyMoreAdapter.notifyDataSetChanged()
                    selectedPos = nexPos
                    if (playUtil!!.isFull) {
                        playUtil!!.setFullPlayMode()
                        if (selectedPos < data?.seriesDto?.programList!!.size - 1) {
                            val nextProgram =
                                data?.seriesDto?.programList?.get(selectedPos + 1) as ProgramListBean
                            playUtil!!.setLoadNextLogo(nextProgram.logo)
                        }
                    }
                    val programListBean =
                        data?.seriesDto?.programList?.get(nexPos) as ProgramListBean
                    playUtil?.setVideoData(programListBean, isLastOne)
                    playUtil?.noticeChoosePos(selectedPos)
                }
            }
        }
        // The completion listener is handed to the player here; this is the only place the player
        // is created.
        playUtil = TxPlayerUtil(this, onTVCompleteListener).apply {
            setPlayerContainer(findViewById<RelativeLayout>(R.id.playerContainer))
        }


        spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(this)
        recommendAdapter = MovieListAdapter2(this)
        recommendAdapter!!.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView_tuijian).setLayoutManager(
            GridLayoutManager(
                this,
                3,
                RecyclerView.VERTICAL,
                false
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView_tuijian).setAdapter(recommendAdapter)
        (findViewById<TextView>(R.id.text_zhankai)).setOnClickListener {
            // The icon's selected state records whether the description is shown. Each tap flips
            // it and rotates the icon 180 degrees in the matching direction.
            if ((findViewById<ImageView>(R.id.icon_zhankai)).isSelected) {
                (findViewById<TextView>(R.id.text_desc)).visibility = View.GONE
                (findViewById<ImageView>(R.id.icon_zhankai)).animate()
                    .rotationBy(-180f).start()
            } else {
                (findViewById<TextView>(R.id.text_desc)).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.icon_zhankai)).animate().rotationBy(180f)
                    .start()
            }
            (findViewById<ImageView>(R.id.icon_zhankai)).setSelected(!(findViewById<ImageView>(R.id.icon_zhankai)).isSelected)
        }

    }

    /**
     * Requests one page of 15 recommendations for the current article id, using page as the page
     * number.
     */
    private fun getRecommendList() {
        val map = HashMap<String, String>()
        map["articleId"] = articleItem.id.toString() + ""
        map["pageSize"] = "15"
        map["pageNamber"] = page.toString() + ""
        spiderCmsApi?.run {
            getRecommendPageList(
                map,
                getString(R.string.tenantid)
            )?.enqueue(object : Callback<DramaListResponse> {
                override fun onResponse(
                    call: Call<DramaListResponse>,
                    response: Response<DramaListResponse>
                ) {
                    // A response with no body is ignored, and only state 200 updates the grid.
                    val body: DramaListResponse = response.body() ?: return
                    if (body.state == 200) {
                        // With run, the adapter is the implicit receiver, so data here is resolved
                        // on the adapter before the activity's data field.
                        recommendAdapter?.run {
                            data?.let {
                                it.addAll(body.data.pageRecords)
                            }
                        }
                        recommendAdapter?.notifyDataSetChanged()

                    }
                }

                override fun onFailure(call: Call<DramaListResponse>, t: Throwable) {
                    Log.e("error", t.toString())
                }
            })
        }

    }

    /**
     * Loads the series detail for the current article id; a state 200 response feeds setUi.
     */
    private fun getDetail() {
        spiderCmsApi?.run {
            getDramaDetail(
                articleItem?.id.toString(),
                getString(R.string.tenantid)
            )?.enqueue(object : Callback<DramaDetailResponse> {
                override fun onResponse(
                    call: Call<DramaDetailResponse>,
                    response: Response<DramaDetailResponse>
                ) {
                    // Late callbacks for a finishing activity are dropped so no views are touched
                    // while it closes.
                    if (isFinishing) {
                        return
                    }
                    // The flag is set before the body check, so an empty body or a failure still
                    // counts as the detail load having finished.
                    isGetDetail = true
                    val body: DramaDetailResponse = response.body() ?: return
                    if (body.state == 200) {
                        setUi(body.data)
                    }
                }

                override fun onFailure(call: Call<DramaDetailResponse>, t: Throwable) {
                    if (isFinishing) {
                        return
                    }
                    isGetDetail = true
                    toast(this@DramaDetailActivity, t.toString())
                }
            })
        }
    }

    /**
     * Fills the screen from one series detail. data and selectedPos are reset before setVideo and
     * the episode lists are built, so index 0 is both the playing and the highlighted item.
     */
    private fun setUi(detailBean: DramaDetailBean?) {
        AddMedalStatistics.addMedalStatistics(this)
        // Runs on every successful detail load, including the reloads triggered by onNewIntent.
        startAddIntegralCounter()
        // The share URL from the detail is copied onto the article.
        articleItem.url = detailBean?.shareUrl
        (findViewById<TextView>(R.id.text_title)).setText(detailBean?.title)
        (findViewById<TextView>(R.id.text_title_more)).setText(detailBean?.title)
        (findViewById<TextView>(R.id.text_time)).setText(
            detailBean?.seriesDto?.type + if (detailBean?.seriesDto?.releaseYear.isNullOrBlank()) "" else " | ${detailBean?.seriesDto?.releaseYear}上映"
        )
        (findViewById<TextView>(R.id.text_desc)).setText(detailBean?.seriesDto?.introduction)
        // The time line is the type, followed by " | <year>上映" only when releaseYear is not blank;
        // with a blank year only the type is shown.
        data = detailBean
        selectedPos = 0
        setVideo(detailBean)


        (findViewById<CircleImageView>(R.id.ivHead)).setImageResource(R.drawable.ic_launcher)
        (findViewById<TextView>(R.id.tvUserName)).text = getString(R.string.app_name)
        (findViewById<TextView>(R.id.tvFollow)).setOnClickListener {
            // The follow toggle changes only local view state (selected flag, text, colour) and
            // shows a toast. Selected means followed.
            if ((findViewById<TextView>(R.id.tvFollow)).isSelected) {
                (findViewById<TextView>(R.id.tvFollow)).isSelected = false
                (findViewById<TextView>(R.id.tvFollow)).text = "关注"
                (findViewById<TextView>(R.id.tvFollow)).setTextColor(Color.parseColor("#FFFFFF"))
                ToastUtil.showIconToast(this, "取消关注", R.drawable.attention_failed)
            } else {
                (findViewById<TextView>(R.id.tvFollow)).text = "已关注"
                (findViewById<TextView>(R.id.tvFollow)).isSelected = true
                (findViewById<TextView>(R.id.tvFollow)).setTextColor(Color.parseColor("#DBDBDB"))
                ToastUtil.showIconToast(this, "已关注", R.drawable.color_chosed)
            }
        }
        //itemType 1电影 2电视剧 3综艺
        when (detailBean?.seriesDto?.itemType) {
            "1" -> {
                (findViewById<ConstraintLayout>(R.id.layout_xuanji)).visibility = View.GONE
                // Movies have no episodes, so both the on-page picker and the player's choose
                // button are hidden.
                playUtil?.setChooseBtnVisibility(View.GONE)
                itemType = 1
            }

            "2" -> {
                setXuanji(detailBean, true)
                itemType = 2
            }

            "3" -> {
                setXuanji(detailBean, false)
                itemType = 3
            }
        }
        // Whichever of setUi or success sees both flags true second resets the report start and
        // end times. Clearing isGetDetail here means the pair is consumed only once per load.
        if (isGetDetail && isGetArticleDetail) {
            mTyReportStartTime = System.currentTimeMillis()
            mTyReportEndTime = mTyReportStartTime
            isGetDetail = false
            mTyReportStartLoadtime = System.currentTimeMillis()
            mTyReportEndLoadtime = mTyReportStartLoadtime
        }
    }

    /**
     * Starts the first program. isLastOne is true when the list holds exactly one item, as for a
     * single film.
     */
    private fun setVideo(detailBean: DramaDetailBean?) {
        if (detailBean?.seriesDto?.programList?.size != 0) {
            playUtil?.setVideoData(
                detailBean?.seriesDto?.programList?.get(0),
                detailBean?.seriesDto?.programList != null && detailBean?.seriesDto?.programList?.size == 1
            )
        }

    }

    /**
     * Shows the episode section, turns off the player's replay and shows its choose button. It
     * also wires the "more" label to slide in the expanded panel and the close icon to hide it.
     */
    private fun setXuanji(detailBean: DramaDetailBean?, isDianshiju: Boolean) {
        findViewById<ConstraintLayout>(R.id.layout_xuanji).visibility = View.VISIBLE
        playUtil?.setIsShowReplay(false)
        playUtil?.setChooseBtnVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.text_more).setOnClickListener {
            findViewById<View>(R.id.layout_more).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_more).startAnimation(showAnimation)
        }
        findViewById<View>(R.id.img_close).setOnClickListener {
            findViewById<View>(R.id.layout_more).visibility = View.GONE
        }

        // For a series the label reads "更新至" + updatedMax + "集/共" + volumnCount + "集". For
        // example, 12 and 40 give "更新至12集/共40集". Variety shows just show "更多".
        if (isDianshiju) {
            findViewById<TextView>(R.id.text_more)
                .setText(
                    "更新至" + detailBean!!.seriesDto.updatedMax + "集" +
                            "/共" + detailBean.seriesDto.volumnCount + "集"
                )
            val programList = detailBean!!.seriesDto.programList
            // The collapsed list, the expanded list and the player's chooser are all given the
            // same programList.
            setDianshijuAdapter(programList)
            val programList2 = detailBean.seriesDto.programList
            setDsjFullChoose(programList2)
        } else {
            findViewById<TextView>(R.id.text_more).setText("更多")
            val programList = detailBean!!.seriesDto.programList
            setZongyiAdapter(programList)
            val programList2 = detailBean.seriesDto.programList
            setZyFullChoose(programList2)
        }
    }

    /**
     * Passes the list to the player as JSON for its full-screen chooser; the false flag marks the
     * variety layout.
     */
    private fun setZyFullChoose(programList: List<ProgramListBean>) {
        val programStr = Gson().toJson(programList)
        playUtil?.run {
            setVideosStr(programStr, false)
            // Runs when the user picks an item inside the player. It moves the highlight in both
            // lists from selectedPos to pos and plays that item in full-play mode. isLastOne is
            // true when pos is the final index.
            setChooseCallback { pos, _ ->
                (zyAdapter.data[selectedPos] as ProgramListBean).isSelected = false
                (zyAdapter.data[pos] as ProgramListBean).isSelected = true
                zyAdapter.notifyDataSetChanged()
                (zyMoreAdapter.data[selectedPos] as ProgramListBean).isSelected = false
                (zyMoreAdapter.data[pos] as ProgramListBean).isSelected = true
                zyMoreAdapter.notifyDataSetChanged()
                selectedPos = pos
                val programListBean = zyAdapter.data[pos] as ProgramListBean
                var isLastOne = data?.seriesDto?.programList != null &&
                        data?.seriesDto?.programList?.size == pos + 1
                playUtil?.setFullPlayMode()
                mCurrentProgramItem = programListBean
                mTyReportStartTime = System.currentTimeMillis()
                mTyReportEndTime = mTyReportStartTime
                mTyReportStartLoadtime = System.currentTimeMillis()
                mTyReportEndLoadtime = mTyReportStartLoadtime
                playUtil?.setVideoData(programListBean, isLastOne)
            }
        }
    }

    /**
     * Series counterpart of setZyFullChoose; the true flag marks the series layout for the
     * player's chooser.
     */
    private fun setDsjFullChoose(programList: List<ProgramListBean>) {
        val programStr = Gson().toJson(programList)
        playUtil?.run {
            setVideosStr(programStr, true)
            // Moves the highlight in both series lists from selectedPos to pos, records pos, and
            // plays that item in full-play mode. isLastOne is computed against the size of the
            // current program list.
            setChooseCallback { pos, _ ->
                (dsjAdapter.data[selectedPos] as ProgramListBean).isSelected = false
                (dsjAdapter.data[pos] as ProgramListBean).isSelected = true
                dsjAdapter.notifyDataSetChanged()
                (dsjMoreAdaptr.data[selectedPos] as ProgramListBean).isSelected = false
                (dsjMoreAdaptr.data[pos] as ProgramListBean).isSelected = true
                dsjMoreAdaptr.notifyDataSetChanged()
                selectedPos = pos
                val programListBean = (dsjAdapter.data[pos] as ProgramListBean)
                var isLastOne = data?.seriesDto?.programList != null &&
                        data?.seriesDto?.programList?.size == pos + 1
                playUtil?.setFullPlayMode()
                playUtil?.setVideoData(programListBean, isLastOne)
            }
        }

    }

    /**
     * Marks item 0 as selected so the initial highlight matches selectedPos 0 set in setUi. It
     * then binds the collapsed list as a horizontal row and the expanded list as a vertical list.
     */
    private fun setZongyiAdapter(programList: List<ProgramListBean>) {
        if (!programList.isNullOrEmpty()) {
            programList[0].isSelected = true
        }


        //折叠
        zyAdapter = ZongyiAdapter(R.layout.item_zongyi)
        findViewById<RecyclerView>(R.id.recyclerView_xuanji).setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        zyAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView_xuanji))
        zyAdapter.setNewData(programList)
        // Both adapters route clicks to zongyiClick and pass along the adapter that was tapped.
        // Since both hold the same list, a position means the same program in either.
        zyAdapter.setOnItemClickListener { adapter, view, position ->
            zongyiClick(position, adapter)
        }
        //展开
        zyMoreAdapter = ZongyiMoreAdapter(
            R.layout.item_zongyi_more
        )
        findViewById<RecyclerView>(R.id.recyclerView_more).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        zyMoreAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView_more))
        zyMoreAdapter.setNewData(programList)
        zyMoreAdapter.setOnItemClickListener { adapter, view, position ->
            zongyiClick(position, adapter)
        }
    }

    /**
     * Tapping the item already selected returns true and changes nothing. Otherwise it returns
     * false after moving the highlight in both lists and resetting the report times. It then plays
     * the item and tells the player the new index.
     */
    fun zongyiClick(position: Int, adapter: BaseQuickAdapter<Any, BaseViewHolder>): Boolean {
        if (position == selectedPos) {
            return true
        }
        (zyAdapter.data[selectedPos] as ProgramListBean).isSelected = false
        (zyAdapter.data[position] as ProgramListBean).isSelected = true
        zyAdapter.notifyDataSetChanged()
        (zyMoreAdapter.data[selectedPos] as ProgramListBean).isSelected = false
        (zyMoreAdapter.data[position] as ProgramListBean).isSelected = true
        zyMoreAdapter.notifyDataSetChanged()
        selectedPos = position
        val programListBean = adapter.getItem(position) as ProgramListBean
        // For example, with 10 items a tap on position 9 gives isLastOne true.
        var isLastOne =
            data?.seriesDto?.programList != null &&
                    data?.seriesDto?.programList?.size == position + 1
        mCurrentProgramItem = programListBean
        mTyReportStartTime = System.currentTimeMillis()
        mTyReportEndTime = mTyReportStartTime
        mTyReportStartLoadtime = System.currentTimeMillis()
        mTyReportEndLoadtime = mTyReportStartLoadtime

        playUtil?.setVideoData(programListBean, isLastOne)
        playUtil?.noticeChoosePos(selectedPos)
        return false
    }


    /**
     * Same setup as setZongyiAdapter, except that the expanded series panel is a six-column grid.
     * The series and variety setups bind to the same two RecyclerViews.
     */
    private fun setDianshijuAdapter(programList: List<ProgramListBean>) {
        if (!programList.isNullOrEmpty()) {
            programList[0].isSelected = true
        }

        //折叠
        dsjAdapter = DianshujuAdapter(R.layout.item_dianshiju)
        findViewById<RecyclerView>(R.id.recyclerView_xuanji).setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        dsjAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView_xuanji))
        dsjAdapter.setNewData(programList)
        dsjAdapter.setOnItemClickListener { adapter, view, position ->
            dianshujuClick(position, adapter)
        }
        //展开

        dsjMoreAdaptr = DianshujuMoreAdapter(R.layout.item_dianshiju_more)
        findViewById<RecyclerView>(R.id.recyclerView_more).setLayoutManager(
            GridLayoutManager(
                this,
                6,
                RecyclerView.VERTICAL,
                false
            )
        )
        dsjMoreAdaptr.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView_more))
        dsjMoreAdaptr.setNewData(programList)
        dsjMoreAdaptr.setOnItemClickListener { adapter, view, position ->
            dianshujuClick(position, adapter)
        }
    }

    /**
     * Series counterpart of zongyiClick. It returns true with no change for the current item and
     * false after switching both lists, the report times and the player to the tapped position.
     */
    fun dianshujuClick(position: Int, adapter: BaseQuickAdapter<Any, BaseViewHolder>): Boolean {
        if (position == selectedPos) {
            return true
        }
        (dsjAdapter.data[selectedPos] as ProgramListBean).isSelected = false
        (dsjAdapter.data[position] as ProgramListBean).isSelected = true
        dsjAdapter.notifyDataSetChanged()
        (dsjMoreAdaptr.data[selectedPos] as ProgramListBean).isSelected = false
        (dsjMoreAdaptr.data[position] as ProgramListBean).isSelected = true
        dsjMoreAdaptr.notifyDataSetChanged()
        selectedPos = position
        val programListBean = adapter.getItem(position) as ProgramListBean
        var isLastOne = data?.seriesDto?.programList != null &&
                data?.seriesDto?.programList?.size == position + 1

        mCurrentProgramItem = programListBean
        mTyReportStartTime = System.currentTimeMillis()
        mTyReportEndTime = mTyReportStartTime
        mTyReportStartLoadtime = System.currentTimeMillis()
        mTyReportEndLoadtime = mTyReportStartLoadtime

        playUtil?.setVideoData(programListBean, isLastOne)
        playUtil?.noticeChoosePos(selectedPos)
        return false
    }

    /**
     * Report timestamps: each reset sets start and end to the same current time. They are reset
     * when a program is chosen and when both detail loads have completed.
     */
    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0
    var mTyReportStartLoadtime = 0L
    var mTyReportEndLoadtime: Long = 0L
    /**
     * The program most recently chosen through a click or the variety chooser callback.
     */
    var mCurrentProgramItem: ProgramListBean? = null

    /**
     * Playback follows the activity lifecycle: it is paused in onPause and resumed in onResume.
     */
    override fun onPause() {
        super.onPause()
        playUtil?.pausePlay()
    }

    override fun onDestroy() {
        // The player is released and the EventBus subscription removed before super.onDestroy.
        playUtil?.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        playUtil?.resumePlay()
    }

    /**
     * Opens a tapped recommendation as a new type-21 article carrying only the recommended id and
     * the current catalog. A null item at that index is ignored.
     */
    override fun onItemClick(
        index: Int,
        isFromAdaptor: Boolean,
        adapter: BaseRecyclerAdapter<*>?
    ) {

        val item = recommendAdapter?.getItem(index)
        val articleItem = ArticleItem().apply {
            type = 21
        }
        if (item != null) {
            articleItem.setId(item.id)
            NewsItemClickUtils.OpenItemNewsHandle(
                this,
                21,
                articleItem as Parcelable,
                catalogItem
            )
        }
    }

    /**
     * 监听文章被删除，不可见，不在投放，
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun success(data: ArticleItemReciver?) {
        // A sticky subscription delivered on the main thread, so an answer posted before
        // registration still arrives. A null event or code "3003" or "3002" shows the deleted
        // overlay, whose back icon finishes the screen.
        if (data == null || data.code == "3003" || data.code == "3002") {
            findViewById<ConstraintLayout>(R.id.content_deleted_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.deleted_back).setOnClickListener {
                finish()
            }
            closeStateView()
        } else {

            // Only a successful event with an article replaces the current one. It forces comments
            // on and refreshes the bottom bar; the report reset below mirrors the one in setUi.
            if (data.state && data.articleItem != null) {
                isGetArticleDetail = true
                articleItem = data.articleItem
                articleItem.isComment = "1"
                refreshBottomStyle(articleItem, 1)
            }
            if (isGetDetail && isGetArticleDetail) {
                mTyReportStartTime = System.currentTimeMillis()
                mTyReportEndTime = mTyReportStartTime
                isGetArticleDetail = false
                mTyReportStartLoadtime = System.currentTimeMillis()
                mTyReportEndLoadtime = mTyReportStartLoadtime
            }
        }
    }

    override fun finish() {
        super.finish()

    }

    /**
     * Implemented in init and passed to TxPlayerUtil; its onComplete advances playback to the next
     * program.
     */
    interface OnTVCompleteListener {
        fun onComplete()
    }

    /**
     * The status bar is drawn black, whatever colour the base style would give it.
     */
    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }
}
