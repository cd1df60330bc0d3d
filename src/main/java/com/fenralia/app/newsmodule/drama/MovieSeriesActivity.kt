/*
 * Shows a series album's detail screen: it fetches the album by article id, fills in the header,
 * the author and the follow state, builds an episode list of alternating title and episode rows,
 * and drives a TxPlayerUtil that plays the selected episode. Data moves from getDetail to setUi,
 * which stores the detail in data, gives the rows to childSeriesAdapter and starts the first
 * episode through setVideo. Every episode choice goes through setVideoData and then re-marks
 * isSelected by episode id across all episode rows. Choices can come from the row list, the two
 * expanded pickers, the player's own series callback, or auto-advance in onComplete. Each
 * statistics coroutine is kept in jobList so that onDestroy can cancel it, and onDestroy also
 * removes the EventBus registration that onCreate adds.
 */
package com.fenralia.app.newsmodule.drama

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.videomonitor.vod.TxPlayerUtil
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto
import com.tencent.liteav.demo.superplayer.model.entity.DramaDetailBeanNew
import com.tencent.liteav.demo.superplayer.model.entity.DramaMainBeanNew
import com.tencent.liteav.demo.superplayer.model.entity.RecommentAlbumList
import com.tencent.liteav.demo.superplayer.model.entity.SeriesDtoNew
import com.tencent.liteav.demo.superplayer.ui.videoPlay.VideoPlayerListenerImpl
import com.utils.UriTool
import com.lanmelor.details.MediaAuthorDetailActivity

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieSeriesActivity : StyleSetActivity() {
    var playUtil: TxPlayerUtil? = null
    var recommendAdapter: RecommendSeriesAdapter? = null
    var movieSelectionsMoreAdapter: MovieSelectionsMoreAdapter? = null
    var movieSeriesMoreAdapter: MovieSeriesMoreAdapter? = null
    var childSeriesAdapter: ChildSeriesAdapter? = null
    var movieSeriesRecommendMoreAdapter:MovieSeriesRecommendMoreAdapter ?= null
    /**
     * Album detail from the last successful getDetail response, set in setUi; it stays null until
     * then. The follow button, the author page and the "more" pickers read it.
     */
    private var data: DramaDetailBeanNew? = null
    var showAnimation : Animation ?= null
    var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null
    private var ivBottomHead: ImageView? = null

    var timeStamp: Any = System.currentTimeMillis()
    var page = 1
    var itemType  =0
    /**
     * Holds every GlobalScope statistics job launched here, so onDestroy can cancel any that are
     * still running.
     */
    var jobList: MutableList<Job> = ArrayList()

    /**
     * Timestamps in milliseconds: the play time is set when the player reports onPrepared, and the
     * end time is set in finish only when the start time is above zero.
     */
    var mTyReportStartTime :Long =0
    var mTyReportPlayTime :Long =0
    var mTyReportEndTime :Long = 0
    private var newsDetailInvoker: com.fenralia.app.newsmodule.utils.NewsDetailInvoker?=null

    /**
     * Loads the full article record for the current article and catalog ids; on success it
     * replaces articleItem and redraws the bottom bar.
     */
    private fun getArticleDetail(){

        newsDetailInvoker = NewsDetailInvoker( object :DataInvokeCallBack<ArticleItemReciver>{
            override fun success(data: ArticleItemReciver?) {
                if(data!=null){
                    articleItem = data.articleItem
                    refreshBottomStyle(articleItem,1)
                }
                // Runs on every success, including one with a null body, so AppfacBuyEnableUtils
                // refreshes even when articleItem is unchanged.
                AppfacBuyEnableUtils.refresh(this@MovieSeriesActivity,true)
            }

            // Failures are ignored, so the article passed in the intent stays in use.
            override fun fault(data: Any?) {

            }

        })
        newsDetailInvoker?.getArticleById(articleItem.getId().toString(),catalogItem.getId().toString())
    }

    /**
     * Reuses this activity for a new album: it swaps in the intent's article and catalog, empties
     * the recommend strip and the non-continuous picker, then refetches the detail.
     * getArticleDetail is not called again here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        articleItem = intent.getParcelableExtra("data")
        catalogItem = intent.getParcelableExtra("catalog")
        showLikeButtonWithConfig(true)
        recommendAdapter?.getData()?.clear()
        recommendAdapter?.notifyDataSetChanged()
        movieSelectionsMoreAdapter?.getData()?.clear()
        movieSelectionsMoreAdapter?.notifyDataSetChanged()
        // setUi later replaces the episode rows through setNewData when the new detail arrives.
        getDetail()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // A non-null data Uri means the screen was opened from a link, so the article is built
        // from query parameters instead of parcelable extras.
        val scheme = intent.data

        if (scheme != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this,scheme)
            // Prefers "articleid" and falls back to "id". For example, ...?id=42 gives
            // articleItem.id = 42.
            var id : String ?= scheme.getQueryParameter("articleid")
            if (id == null) {
                id = scheme.getQueryParameter("id")
            }
            val title=scheme.getQueryParameter("title")
            val catName=scheme.getQueryParameter("cname")
            catalogItem = CatalogItem()
            catalogItem?.catname = catName
            articleItem = ArticleItem()
            // A non-numeric id throws inside toLong and is swallowed, so the id keeps whatever
            // value ArticleItem() gave it. A missing id becomes 0.
            try {
                articleItem?.title = title
                articleItem?.id = id?.toLong() ?: 0
            }catch (e: Exception) {}
        } else {
            articleItem = intent.getParcelableExtra("data")
            catalogItem = intent.getParcelableExtra("catalog")
        }
        // Order matters: initView creates the adapters that initEvent wires up, and initData
        // creates spiderCmsApi before getDetail calls it. If initEvent ran first, the safe calls
        // would skip every listener.
        initPlayer()
        initView()
        initData()
        initEvent()
        getArticleDetail()
    }
    override fun getLayoutResID(): Int {
        return R.layout.activity_movie_series
    }
    private fun initPlayer() {
        // Auto-advance when an episode finishes. It relies on the row layout from setUi, where
        // album k has its title row at 2k and its episode row at 2k+1.
        playUtil = TxPlayerUtil(this, object : DramaDetailActivity.OnTVCompleteListener {
            override fun onComplete() {
                var index = -1
                var index1 = -1
                // first non-title row that holds the currently selected episode
                index = childSeriesAdapter?.data?.indexOfFirst { it.itemStyle != -1 && (it.videoArticleList?.indexOfFirst { it.isSelected } ?: -1) != -1 }?:-1
                // index is the episode row holding the playing episode, and index1 is that
                // episode's position in the row. When nothing is selected, nothing advances.
                if (index != -1){
                    index1 = childSeriesAdapter?.data?.get(index)?.videoArticleList?.indexOfFirst { it.isSelected }?:-1
                    // Stops playback from advancing when the selected row is the last row and its
                    // selected episode is the last one. For example, with rows [T0,E0,T1,E1],
                    // index=3 and E1 holding 4 episodes with index1=3, 4<=4 and 4<=4 give true.
                    val isSecond = childSeriesAdapter?.data?.size?:0 <= index + 1 &&
                            (childSeriesAdapter?.data?.get(index)?.videoArticleList?.size?:Int.MAX_VALUE) <= index1 + 1
                    if (isSecond){
                        return
                    }
                    // The selected episode ends its album. With index=1, E0 holding 3 episodes and
                    // index1=2, 3<=3 holds, so play moves to the next album.
                    if ((childSeriesAdapter?.data?.get(index)?.videoArticleList?.size?:Int.MAX_VALUE) <= index1 + 1) {
                        // last episode of this album: continue with the first episode of the next album
                        var childAlbum = childSeriesAdapter?.data?.get(index)?.videoArticleList?.get(index1)
                        childAlbum?.isSelected = false
                        // index+2 skips the next album's title row and lands on its episode row.
                        // For index=1 in [T0,E0,T1,E1], that is E1, and it is used only if it
                        // exists and is non-empty.
                        if (childSeriesAdapter?.data?.size?:Int.MAX_VALUE >= index + 2){
                            if ((childSeriesAdapter?.data?.size)!! > index + 2 && !childSeriesAdapter?.data?.get(index + 2)?.videoArticleList.isNullOrEmpty()){
                                childAlbum = childSeriesAdapter?.data?.get(index + 2)?.videoArticleList?.get(0)
                                childAlbum?.isSelected = true
                                // When the player is in full screen, full-screen mode is applied
                                // again before the new episode is loaded.
                                if (null != playUtil && playUtil!!.isFull) {
                                    playUtil?.setFullPlayMode()
                                }
                                setVideoData(childSeriesAdapter?.data?.get(index + 2)?.videoArticleList?.get(0),childSeriesAdapter?.data?.get(index + 2)?.videoArticleList,childSeriesAdapter?.data?.get(index+2)?.continuousFlag)
                                // The statistics call runs off the main thread. Its job is kept so
                                // that onDestroy can cancel it.
                                jobList.add(GlobalScope.launch{
                                    DataInvokeUtil.sysreadStatisticsCMS((childSeriesAdapter?.data?.get(index + 2)?.videoArticleList?.get(0)?.id).toString(), 1, 7)
                                })
                            }
                        }

                    } else {
                        // Otherwise the next episode in the same row is played. For example,
                        // index1=0 moves the selection to position 1.
                        val childAlbum = childSeriesAdapter?.data?.get(index)?.videoArticleList?.get(index1)
                        childAlbum?.isSelected = false
                        val id = childSeriesAdapter?.data?.get(index)?.videoArticleList?.get(index1 + 1)
                        id?.isSelected = true
                        if (null != playUtil && playUtil!!.isFull) {
                            playUtil?.setFullPlayMode()
                        }
                        setVideoData(childSeriesAdapter?.data?.get(index)?.videoArticleList?.get(index1 + 1),childSeriesAdapter?.data?.get(index)?.videoArticleList,childSeriesAdapter?.data?.get(index)?.continuousFlag)
                        jobList.add(GlobalScope.launch{
                            DataInvokeUtil.sysreadStatisticsCMS((childSeriesAdapter?.data?.get(index)?.videoArticleList?.get(index1 + 1)?.id).toString(), 1, 7)
                        })
                    }
                    // The isSelected flags were changed directly on the row objects, so a full
                    // refresh is needed to redraw the highlight.
                    childSeriesAdapter?.notifyDataSetChanged()
                }
            }
        })
        // The player view is attached to the layout's playerContainer.
        playUtil?.setPlayerContainer(findViewById<RelativeLayout>(R.id.playerContainer))
        // Called when an episode is picked inside the player's own series list. The null list and
        // flag leave the player's series untouched, and only the playing bean changes.
        playUtil?.setSeriesCallBack { i, programSimpleBean ->
            if (null != playUtil && playUtil!!.isFull) {
                playUtil?.setFullPlayMode()
            }
            setVideoData(programSimpleBean,null,null)

            jobList.add(GlobalScope.launch{
                DataInvokeUtil.sysreadStatisticsCMS((programSimpleBean?.id).toString(), 1, 7)
            })
            // Marks the picked episode as selected in every episode row and clears the rest. Title
            // rows (itemStyle -1) are skipped.
            childSeriesAdapter?.data?.forEach {
                if (it.itemStyle != -1){
                    it.videoArticleList?.forEach{ dto ->
                        dto.isSelected = programSimpleBean?.id == dto?.id
                    }
                }
            }

            childSeriesAdapter?.notifyDataSetChanged()
        }

        // One share panel is built per activity. Each tap re-initialises it with the current
        // articleItem and catalogItem, so it follows onNewIntent changes.
        val share = ShareWrap(this, false)
        share.setShowFunction(true)
        playUtil?.setTxPlayOnClickListener(object : TxPlayerUtil.TxPlayOnClick {
            override fun onSetUpListener() {
                // The panel is shown only when mRootView exists.
                if (mRootView != null) {
                    share.init(articleItem, catalogItem)
                    share.show(mRootView)
                }
            }

            // Opens the device picker by class name inside this package, passing the play URL to
            // cast.
            override fun onDlnaDeviceListener(playUrl: String?) {
                val intent = Intent()
                intent.setClassName(packageName, "com.zalsatia.media.player.utils.dlna.DlnaDeviceSelectActivity");
                intent.putExtra("THEME_COLOR", "#ff0000") //theme color is red.
                intent.putExtra("playUrl",playUrl)
                startActivity(intent)
            }
        })

        // Records when the media is prepared, for the mTyReport timing fields.
        playUtil?.player?.setOnPlayerListener(object :VideoPlayerListenerImpl(){
            override fun onPrepared(currentMediaIndex: Int) {
                super.onPrepared(currentMediaIndex)
                mTyReportPlayTime = System.currentTimeMillis()
            }
        })
    }

    /**
     * Binds the recyclers. rcySeries holds the alternating title and episode rows, and the others
     * back the recommend strip and the three expandable overlays.
     */
    private fun initView() {
        ivBottomHead = findViewById(R.id.ivBottomHead);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_audio_program_animation)
        recommendAdapter =  RecommendSeriesAdapter(this)
        val recyclerView1: RecyclerView = findViewById(R.id.recyclerView_tuijian)
        recyclerView1.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView1.adapter = recommendAdapter

        movieSelectionsMoreAdapter = MovieSelectionsMoreAdapter()
        val recyclerView2: RecyclerView = findViewById(R.id.recRelevant)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView2.adapter = movieSelectionsMoreAdapter

        movieSeriesMoreAdapter = MovieSeriesMoreAdapter()
        val recyclerView3: RecyclerView = findViewById(R.id.recyclerView_more)
        // Continuous albums show their episodes in a 7-column number grid inside layout_more.
        recyclerView3.layoutManager = GridLayoutManager(this,7)
        recyclerView3.adapter = movieSeriesMoreAdapter

        childSeriesAdapter = ChildSeriesAdapter()
        val rcySeries: RecyclerView = findViewById(R.id.rcySeries)
        rcySeries.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rcySeries.adapter = childSeriesAdapter

        movieSeriesRecommendMoreAdapter = MovieSeriesRecommendMoreAdapter()
        // The layout may not contain rcyRecommend, so the safe calls leave that list unbound when
        // it is absent.
        val rcyRecommend: RecyclerView? = findViewById(R.id.rcyRecommend)
        rcyRecommend?.layoutManager = LinearLayoutManager(this)
        rcyRecommend?.adapter = movieSeriesRecommendMoreAdapter
        ivBottomHead?.visibility = View.VISIBLE
    }

    private fun initData() {
        // Must be assigned before getDetail, because getDetail's request goes through this API;
        // when it is null, the request is silently skipped.
        spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(this)
        getDetail()
    }

    private fun initEvent() {
        // Only a title row's ivMore opens a picker. The picker is filled with the episode row that
        // shares the title's albumId.
        childSeriesAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when(view?.id){
                R.id.ivMore ->{
                    val seriesDtoNew = childSeriesAdapter?.data?.get(position)
                    if (seriesDtoNew?.itemStyle == -1) {
                        // Non-continuous albums (flag 0) open the vertical list overlay,
                        // layoutRelevant. This needs the loaded detail's childAlbumList to be
                        // non-empty.
                        if (seriesDtoNew.continuousFlag == 0) {
                            if (!data?.childAlbumList?.isEmpty()!!) {
                                //当前专辑是非连续剧 - 查看选集
                                val videoArticleListPosition = childSeriesAdapter?.data?.indexOfFirst { it.albumId == seriesDtoNew.albumId && it.itemStyle != -1 }
                                // A result of -1 means no episode row has this albumId, so no
                                // overlay opens.
                                if (videoArticleListPosition != null && videoArticleListPosition != -1) {
                                    movieSelectionsMoreAdapter?.setNewData(childSeriesAdapter?.data?.get(videoArticleListPosition)?.videoArticleList)
                                    findViewById<TextView>(R.id.tvMore).text = seriesDtoNew.title
                                    findViewById<ConstraintLayout>(R.id.layoutRelevant).visibility= View.VISIBLE
                                    findViewById<ConstraintLayout>(R.id.layoutRelevant).startAnimation(showAnimation)
                                }
                            }
                        } else if (seriesDtoNew.continuousFlag == 1) {
                            //当前专辑是连续剧 - 查看选集
                            val videoArticleListPosition = childSeriesAdapter?.data?.indexOfFirst { it.albumId == seriesDtoNew.albumId && it.itemStyle != -1 }
                            if (videoArticleListPosition != null && videoArticleListPosition != -1) {
                                movieSeriesMoreAdapter?.setNewData(childSeriesAdapter?.data?.get(videoArticleListPosition)?.videoArticleList)
                                findViewById<TextView>(R.id.text_title_more).text = seriesDtoNew.title
                                findViewById<ConstraintLayout>(R.id.layout_more).visibility= View.VISIBLE
                                findViewById<ConstraintLayout>(R.id.layout_more).startAnimation(showAnimation)
                            }
                        }
                    }
                }
            }
        }
        // A tap on an episode inside a row gives the row index i. That row's list and flag become
        // the player's series.
        childSeriesAdapter?.setonProgramMovieListener { i, view, programSimpleBean ->
            setVideoData(programSimpleBean,childSeriesAdapter?.data?.get(i)?.videoArticleList,childSeriesAdapter?.data?.get(i)?.continuousFlag)
            jobList.add(GlobalScope.launch{
                DataInvokeUtil.sysreadStatisticsCMS(programSimpleBean.id.toString(), 1, 7)
            })

            childSeriesAdapter?.data?.forEach {
                if (it.itemStyle != -1){
                    it.videoArticleList?.forEach{ dto ->
                        dto.isSelected = programSimpleBean.id == dto?.id
                    }
                }
            }
            childSeriesAdapter?.notifyDataSetChanged()
        }
        // A grid pick always passes flag 1, so the player treats the list as continuous.
        movieSeriesMoreAdapter?.setOnItemClickListener { adapter, view, position ->
            val programSimpleBean = movieSeriesMoreAdapter?.data?.get(position)
            setVideoData(programSimpleBean,movieSeriesMoreAdapter?.data,1)
            jobList.add(GlobalScope.launch{
                DataInvokeUtil.sysreadStatisticsCMS((programSimpleBean?.id).toString(), 1, 7)
            })
            // Only the tapped position stays selected in the grid. The rows in rcySeries are then
            // synced by id, so both views agree.
            movieSeriesMoreAdapter?.data?.forEachIndexed { index, childDto ->
                childDto.isSelected = index == position
                movieSeriesMoreAdapter?.notifyDataSetChanged()
            }
            childSeriesAdapter?.data?.forEach {
                if (it.itemStyle != -1){
                    it.videoArticleList?.forEach{ dto ->
                        dto.isSelected = programSimpleBean?.id == dto?.id
                    }
                }
            }
            childSeriesAdapter?.notifyDataSetChanged()
        }
        // A list-overlay pick passes flag 0, which means not continuous. Selection is then synced
        // the same way as for the grid.
        movieSelectionsMoreAdapter?.setOnItemClickListener { adapter, view, position ->
            val programSimpleBean = movieSelectionsMoreAdapter?.data?.get(position)
            setVideoData(programSimpleBean,movieSelectionsMoreAdapter?.data,0)
            jobList.add(GlobalScope.launch{
                DataInvokeUtil.sysreadStatisticsCMS((programSimpleBean?.id).toString(), 1, 7)
            })
            movieSelectionsMoreAdapter?.data?.forEachIndexed { index, childDto ->
                childDto.isSelected = index == position
                movieSelectionsMoreAdapter?.notifyDataSetChanged()
            }
            childSeriesAdapter?.data?.forEach {
                if (it.itemStyle != -1){
                    it.videoArticleList?.forEach{ dto ->
                        dto.isSelected = programSimpleBean?.id == dto?.id
                    }
                }
            }
            childSeriesAdapter?.notifyDataSetChanged()
        }
        // Opens a recommended album as a type-30 article whose id is the album id, keeping the
        // current catalog. If the adapter gives a null item, nothing opens.
        recommendAdapter?.setOnItemClickListener { adapter, view, position ->
            val item: RecommentAlbumList? = recommendAdapter?.getItem(position)
            val articleItem = ArticleItem()
            articleItem.type = 30
            item?.let {
                articleItem.id = item.albumId
                NewsItemClickUtils.OpenItemNewsHandle(this, 30, articleItem,catalogItem)
            }
        }
        movieSeriesRecommendMoreAdapter?.setOnItemClickListener { adapter, view, position ->
            val item: RecommentAlbumList? = movieSeriesRecommendMoreAdapter?.getItem(position)
            val articleItem = ArticleItem()
            articleItem.type = 30
            item?.let {
                articleItem.id = item.albumId
                NewsItemClickUtils.OpenItemNewsHandle(this, 30, articleItem,catalogItem)
            }
        }
        // The arrow's isSelected holds the expanded state. Each tap shows or hides the summary and
        // turns the arrow 180 degrees in the matching direction.
        findViewById<View>(R.id.viewZhankai).setOnClickListener {
            if (findViewById<ImageView>(R.id.icon_zhankai).isSelected){
                findViewById<TextView>(R.id.text_desc).visibility = View.GONE
                findViewById<ImageView>(R.id.icon_zhankai).animate().rotationBy(-180F).start()
            } else {
                findViewById<TextView>(R.id.text_desc).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.icon_zhankai).animate().rotationBy(180F).start()
            }
            findViewById<ImageView>(R.id.icon_zhankai).isSelected = !findViewById<ImageView>(R.id.icon_zhankai).isSelected
        }

        // These listeners only show or hide the overlays. Their contents were filled earlier by
        // setUi or by the ivMore handler.
        findViewById<ImageView>(R.id.ivRecommendMore).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.layoutRecommend).visibility= View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layoutRecommend).startAnimation(showAnimation)
        }
        findViewById<ImageView?>(R.id.ivRecommendDown)?.setOnClickListener {
            findViewById<ConstraintLayout>(R.id.layoutRecommend).visibility= View.GONE
        }
        findViewById<ImageView>(R.id.imgRelevantArrow).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.layoutRelevant).visibility= View.GONE
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.layout_more).visibility= View.GONE
        }
    }


    /**
     * Back leaves full screen first, and a second back press leaves the screen.
     */
    override fun onBackPressed() {
        if (null != playUtil) {
            if (playUtil!!.isFull) {
                playUtil?.setWinowPlayMode()
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Starts the album request and, without waiting for it, logs a statistics call and redraws the
     * bottom bar with comments turned on.
     */
    private fun getDetail() {
        val seriesAlbumArticleDetail = spiderCmsApi?.sendSeriesAlbumArticleDetail(articleItem?.id.toString(), getString(R.string.tenantid))
        // Retrofit on Android delivers these callbacks on the main thread, so setUi can touch
        // views directly.
        seriesAlbumArticleDetail?.enqueue(object : Callback<DramaMainBeanNew?> {
            override fun onResponse(call: Call<DramaMainBeanNew?>, response: Response<DramaMainBeanNew?>) {
                // A response that arrives after the activity is closing is dropped, so a finished
                // screen is never filled in.
                if (!isFinishing && !isDestroyed) {
                    val dramaMainBean = response.body()
                    // Only state 200 with non-null data draws the screen. Any other body is
                    // ignored with no message.
                    if (dramaMainBean != null
                            && dramaMainBean.state == 200
                            && dramaMainBean.data != null) {
                        setUi(dramaMainBean.data!!)
                    }
                }
            }

            override fun onFailure(call: Call<DramaMainBeanNew?>, t: Throwable) {
                // A network failure shows the raw throwable text as a toast.
                toast(this@MovieSeriesActivity, t.toString())
            }
        })

        // Runs before the response arrives, using the article id the screen was opened with.
        jobList.add(GlobalScope.launch{
            DataInvokeUtil.sysreadStatisticsCMS(articleItem.getId().toString(), 1, 1)
        })

        if (articleItem!=null) {
            articleItem?.isComment = "1"
            refreshBottomStyle(articleItem, 1);
        }
    }
    /**
     * Opens the author's page with data's authorId, but only when isFastClick() returns true.
     */
    fun goMediaHomePage(){
        if (isFastClick()){
            val intent = Intent()
            intent.putExtra("author_id", data?.authorId.toString())
            intent.setClass(this, MediaAuthorDetailActivity::class.java)
            startActivity(intent)

        }
    }
    /**
     * Fills the screen from one detail response, stores it in data, starts the first episode and
     * rebuilds every list.
     */
    private fun setUi(dramaDetailBean: DramaDetailBeanNew) {
        findViewById<TextView>(R.id.text_title).text = dramaDetailBean.title
        findViewById<TextView>(R.id.text_time).text = if (dramaDetailBean.publishDate.isNullOrEmpty()) "" else dramaDetailBean.publishDate
        // hitCount is formatted by StringUtils.toTenThousand before the suffix is added.
        findViewById<TextView>(R.id.tvPlayCounty).text = "${StringUtils.toTenThousand(dramaDetailBean.hitCount)}次观看"
        findViewById<TextView>(R.id.text_desc).text = dramaDetailBean.summary
        data = dramaDetailBean
        // The author block and the follow button appear only when authorId is non-empty. Otherwise
        // all three views are hidden.
        if (!TextUtils.isEmpty(dramaDetailBean.authorId)){
            findViewById<CircleImageView>(R.id.ivHead).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUserName).visibility = View.VISIBLE
            val select = data!!.isFollowed
            findViewById<TextView>(R.id.tvFollow).isSelected = select
            findViewById<TextView>(R.id.tvFollow).visibility = View.VISIBLE
            // The selected state uses the followed label and the c_222 colour. The unselected
            // state sets only its label and keeps the layout's colour.
            if (select){
                findViewById<TextView>(R.id.tvFollow).text = "已关注"
                findViewById<TextView>(R.id.tvFollow).setTextColor(ContextCompat.getColor(this,R.color.c_222))
            } else {
                findViewById<TextView>(R.id.tvFollow).text = "+ 关注"
            }
            // The click handler reads data when tapped, so it sees the latest detail rather than
            // the one captured here.
            findViewById<TextView>(R.id.tvFollow).setOnClickListener {
                attention(data?.authorId.toString())
            }
            findViewById<CircleImageView>(R.id.ivHead).loadRound(data?.authorAvatar)
            findViewById<TextView>(R.id.tvUserName).text = data?.authorNickName?:null
            findViewById<CircleImageView>(R.id.ivHead).setOnClickListener {
                goMediaHomePage()
            }
            findViewById<TextView>(R.id.tvUserName).setOnClickListener {
                goMediaHomePage()
            }
        } else {
            findViewById<CircleImageView>(R.id.ivHead).visibility = View.GONE
            findViewById<TextView>(R.id.tvUserName).visibility = View.GONE
            findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
        }


        // Playback starts before the rows are built, so the first episode plays even if the list
        // has not been drawn yet.
        setVideo(dramaDetailBean)
        //获取选集列表
        val childAlbumList = dramaDetailBean.childAlbumList
        // Each album gives two rows: a title row with itemStyle -1, then the album itself as an
        // episode row. For example, a continuous drama with albums A and B gives [A title (flag
        // 1), A (-2), B title (flag 0), B (-3)].
        if (childAlbumList != null && childAlbumList.isNotEmpty()) {
            val seriesList : MutableList<SeriesDtoNew> = mutableListOf()

            dramaDetailBean.childAlbumList?.forEachIndexed { index, seriesDtoNew ->
                val seriesTitle = SeriesDtoNew()
                seriesTitle.itemStyle = -1
                seriesTitle.title = seriesDtoNew.title
                seriesTitle.albumId = seriesDtoNew.albumId
                seriesTitle.continuousFlag = dramaDetailBean.continuousFlag

                seriesList.add(seriesTitle)
                seriesDtoNew.continuousFlag = dramaDetailBean.continuousFlag
                // Flag 1 gives itemStyle -2 and flag 0 gives -3. Any other flag leaves itemStyle
                // as it was.
                when(seriesDtoNew.continuousFlag){
                    0 -> {
                        seriesDtoNew.itemStyle = -3
                    }
                    1 ->{
                        seriesDtoNew.itemStyle = -2
                    }
                }

                // The first album and its first episode start selected, which matches the episode
                // setVideo plays, so onComplete can find where playback is.
                if (index == 0){
                    seriesDtoNew.isSelected = true
                    if(!seriesDtoNew.videoArticleList.isNullOrEmpty()){
                        seriesDtoNew.videoArticleList?.getOrNull(0)?.isSelected = true
                    }
                }else{
                    // Albums after the first are always treated as non-continuous, whatever the
                    // drama's flag is.
                    seriesTitle.continuousFlag = 0
                    seriesDtoNew.itemStyle = -3
                }
                seriesList.add(seriesDtoNew)
            }

            // If childAlbumList is empty, the previous rows stay in place because setNewData is
            // not called.
            childSeriesAdapter?.setNewData(seriesList)
        }

        //获取推荐专辑列表
        if (dramaDetailBean.recommendAlbumList.isNullOrEmpty()) {
            // With no recommendations, the header, the more button and the strip are all hidden.
            // Otherwise one list fills both the strip and the recommend overlay.
            findViewById<TextView>(R.id.text_tuijian).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRecommendMore).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView_tuijian).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.text_tuijian).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRecommendMore).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView_tuijian).visibility = View.VISIBLE
            recommendAdapter?.setNewData(dramaDetailBean.recommendAlbumList)
            movieSeriesRecommendMoreAdapter?.setNewData(dramaDetailBean.recommendAlbumList)
        }

    }
    /**
     * Toggles following the given author. A null id returns at once.
     */
    private fun attention(spiderId: String?) {
        if (spiderId == null) {
            return
        }
        // The root view stops taking clicks until one of the two callbacks below turns it back on.
        // A callback that never arrives leaves it off.
        getView().isClickable = false//防止疯狂点击
        val context = this@MovieSeriesActivity
        val userName = articleItem?.getSpider_user()?.userNickName
        // FollowKit also gets articleItem and the tvFollow view. The label and colour set here
        // depend only on newStatus.
        FollowKit.followOrNot(null,context, spiderId, userName, object : IAttentionCall {
            override fun onAttentionResult(newStatus: Boolean) {
                getView().isClickable = true
                if (newStatus){
                    findViewById<TextView>(R.id.tvFollow).text = "已关注"
                    findViewById<TextView>(R.id.tvFollow).setTextColor(ContextCompat.getColor(context,R.color.c_222))
                }else{
                    findViewById<TextView>(R.id.tvFollow).text = "+ 关注"
                    findViewById<TextView>(R.id.tvFollow).setTextColor(ContextCompat.getColor(context,R.color.white))
                }
            }

            override fun onAttentionFail() {
                getView().isClickable = true
            }
        },articleItem, findViewById<TextView>(R.id.tvFollow))
    }

    /**
     * Plays the first episode of the first album in window mode. It returns early when there is no
     * album or no episode.
     */
    private fun setVideo(dramaDetailBean: DramaDetailBeanNew) {
        //获取选集列表
        val childAlbumList = dramaDetailBean.childAlbumList
        if (childAlbumList == null || childAlbumList.isEmpty()) {
            return
        }
        val videoArticleList = dramaDetailBean.childAlbumList?.get(0)?.videoArticleList
        if (videoArticleList == null || videoArticleList.isEmpty()) {
            return
        }
        playUtil?.setWinowPlayMode()
        // isSecond is true when the first album has exactly one episode.
        val isSecond = dramaDetailBean.childAlbumList?.get(0)?.videoArticleList?.size == 1
        if (null != playUtil) {
            playUtil?.setVideoData(dramaDetailBean.childAlbumList?.get(0)?.videoArticleList?.get(0), isSecond)
        }
        if (null != playUtil) {
            // The first album's episodes become the player's series list, with 1 in the drama's
            // flag, which setUi gives to that album, meaning continuous.
            playUtil?.setSeriesDto(dramaDetailBean.childAlbumList?.get(0)?.videoArticleList, dramaDetailBean.continuousFlag == 1)
        }
        // Logs the same statistics call as the episode switches, for the episode that plays first.
        val firstVideo = dramaDetailBean.childAlbumList?.get(0)?.videoArticleList?.get(0)
        if(firstVideo != null){
            jobList.add(GlobalScope.launch{
                DataInvokeUtil.sysreadStatisticsCMS(firstVideo.id.toString(), 1, 7)
            })
        }
    }
    /**
     * Plays a bean and, when a list and flag are given, also replaces the player's series. A null
     * bean skips playback but can still update the series.
     */
    fun setVideoData( programSimpleBean: ChildDto?,list: List<ChildDto>?,continuousFlag:Int?){
        if (programSimpleBean!=null){
            var isSecond = false
            // the bean counts as the last one when it ends the last album's episode list
            if (childSeriesAdapter?.data.isNullOrEmpty() || (childSeriesAdapter?.data?.get(childSeriesAdapter?.data!!.size - 1)?.videoArticleList.isNullOrEmpty())) {
                // With no rows, or when the last row has no episodes, the bean is treated as last.
                isSecond = true
            }else{
                // isSecond is true only when the bean is the final episode of the last row. For
                // example, with 5 episodes and the bean at index 4, 4 == 4. A bean from an earlier
                // album gives -1, which is false.
                isSecond = (childSeriesAdapter?.data!!.get(childSeriesAdapter?.data!!.size - 1)?.videoArticleList?.indexOfLast { it?.id == programSimpleBean.id }) == (childSeriesAdapter?.data!!
                        .get(childSeriesAdapter?.data!!.size - 1)?.videoArticleList?.size!! - 1)
            }
            if (null != playUtil) {
                playUtil?.setVideoData(programSimpleBean, isSecond)
            }
        }
        // A null or empty list, or a null flag, leaves the player's current series list in place.
        if (!list.isNullOrEmpty() && continuousFlag != null ){
            if (null != playUtil) {
                playUtil?.setSeriesDto(list, continuousFlag == 1)
            }
        }
    }

    /**
     * Playback pauses with the activity and resumes in onResume.
     */
    override fun onPause() {
        super.onPause()
        playUtil?.pausePlay()
    }


    /**
     * The event carries no status, so the button is redrawn from data.isFollowed. If data is null,
     * the button shows as not followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        if (data?.isFollowed == true){
            findViewById<TextView>(R.id.tvFollow).isSelected  = true
            findViewById<TextView>(R.id.tvFollow).text = "已关注"
            findViewById<TextView>(R.id.tvFollow).setTextColor(ContextCompat.getColor(this,R.color.c_222))
        } else {
            findViewById<TextView>(R.id.tvFollow).isSelected  = false
            findViewById<TextView>(R.id.tvFollow).text = "+ 关注"
            findViewById<TextView>(R.id.tvFollow).setTextColor(ContextCompat.getColor(this,R.color.white))
        }
    }

    /**
     * The player is released and the statistics jobs are cancelled before super.onDestroy.
     * Unregistering stops further EventBus calls to this activity.
     */
    override fun onDestroy() {
        playUtil?.onDestroy()
        showAnimation?.cancel()
        showAnimation = null
        jobList?.forEach {
            it.cancel()
        }
        jobList.clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        playUtil?.resumePlay()
    }

    /**
     * When the user is logged in, the bottom avatar loads their picture, with default_head as the
     * placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        if (UserInfo.isLogin(this)) {
            ivBottomHead?.let {
                it.load(UserInfo.getUserInfo(this).getAvatar(),
                    ContextCompat.getDrawable(this, R.drawable.default_head)!!
                )
            }
        }
    }

    /**
     * This subscription is sticky, so an ArticleItemReciver posted before registration is
     * delivered as soon as onCreate registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun success(item:ArticleItemReciver?) {


        // A null item or code "3003" or "3002" shows the deleted-content overlay, whose back
        // button finishes the activity, and then closes the state view.
        if (item == null || item.code == "3003" || item.code == "3002"){
            findViewById<ConstraintLayout>(R.id.content_deleted_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.deleted_back).setOnClickListener {
                finish()
            }
            closeStateView()
        }else{
            // Otherwise, only a successful state with an article replaces articleItem and redraws
            // the bottom bar with comments turned on.
            if (item.state){
                if (item.articleItem!=null){
                    articleItem = item.articleItem
                    articleItem?.isComment = "1"
                    refreshBottomStyle(articleItem, 1);
                }
            }
        }

    }


    /**
     * The end time is recorded only when an article exists and the start time has been set above
     * zero.
     */
    override fun finish() {

        if (articleItem!=null) {
            if (mTyReportStartTime>0) {
                mTyReportEndTime = System.currentTimeMillis()
            }
        }
        super.finish()
    }


    /**
     * The status bar is always black on this screen.
     */
    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }
}
