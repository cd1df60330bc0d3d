/*
 * Runs a daily news broadcast screen with a horizontal date strip, a video player, a list of split
 * segments, a comment area and a reservation control. onCreate configures the two lists and the
 * player, fixes today's timestamp and the date window, and then asks for today's live status. The
 * status result goes to getTodayNewsStatusSuccess, which sets isTodayHaveNews and isPre before
 * today's detail reaches setTodayNews. Choosing a strip entry or a calendar date leads to
 * setSelectDayNews or setNoUI. isPre, isTodayHaveNews, selectDatePos and the year/month/day and
 * window fields are shared state that these callbacks read and write.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper

import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appointment.AppointmentManager
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.model.NewsDateBean
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.video.live.CCTVNewsAdapter
import com.fenralia.app.newsmodule.adaptor.video.vod.NewsDateAdapter
import com.fenralia.app.newsmodule.fragment.simulcast.CCTVLiveStatus
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastBean
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastCalendarSheet
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastV2Bean
import com.fenralia.app.newsmodule.fragment.simulcast.TodayCCTVNews
import com.fenralia.app.newsmodule.newsdetail_component.comment.CommentComponent
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem

import kotlinx.android.synthetic.main.activity_cctvnews_detail.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CCTVNewsDetailActivity : StyleSetActivity() {
    val dateList by lazy { DateUtils.getWeekList2() }
    val cctvNewsAdapter by lazy { CCTVNewsAdapter(R.layout.item_cctv_news) }

    /**
     * An absent or empty extra gives an empty string, so later requests never receive null; this
     * holds for the two ids below as well.
     */
    val todayCatalogId by lazy {
        if (!TextUtils.isEmpty(intent.getStringExtra("todayCatalogId"))) intent.getStringExtra("todayCatalogId")!! else ""
    }
    val catalogId by lazy {
        if (!TextUtils.isEmpty(intent.getStringExtra("catalogId"))) intent.getStringExtra("catalogId")!! else ""
    }
    val firstCatalogId by lazy {
        if (!TextUtils.isEmpty(intent.getStringExtra("firstCatId"))) intent.getStringExtra("firstCatId")!! else ""
    }
    // 今日直播未开始时为 true，显示预约
    var isPre = false
    val dateAdapter by lazy { NewsDateAdapter(R.layout.item_cctv_news_date) }
    var selectDatePos = 0
    /**
     * Formats a picked calendar day as a yyyy-MM-dd key for dealSelectDate.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    var starTime: Long = 0
    var endTime: Long = 0
    var targetTime: Long = 0
    var targetIndex = 0
    var year = 0
    var month = 0
    var day = 0
    /**
     * Set once in initTimeDate; buildTime measures every target against it, so it must be assigned
     * before the first buildTime call.
     */
    var todayStamp: Long = 0

    // 今天有无直播
    var isTodayHaveNews = false
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_cctvnews_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(this)
        setRecyclerView()
        otherSetting()
        initTimeDate()
        addClickListener()
        // Must come after initTimeDate, because the status callback and the date logic depend on
        // todayStamp and the date fields.
        getTodayNewsStatus(todayCatalogId)
    }

    private fun initTimeDate() {
        val date = Date(System.currentTimeMillis())
        val instance = Calendar.getInstance()
        // todayStamp is assigned before buildTime because buildTime compares against it.
        todayStamp = date.time
        buildTime(date.time)
        instance.time = date
        year = instance[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so one is added to give the 1-based month that is
        // passed to the calendar sheet.
        month = instance[Calendar.MONTH] + 1
        day = instance[Calendar.DAY_OF_MONTH]
    }

    private fun otherSetting() {
        val titleParams = player.titleView.layoutParams as ViewGroup.MarginLayoutParams
        // Moves the player's title 50dp down, which keeps it clear of the transparent status bar.
        titleParams.topMargin = ScreenUtils.dpToPx(this, 50f).toInt()
        player.topView.visibility = View.GONE
        // Orientation switching is enabled only when the controller instance exists.
        if (player.controller.controllerInstance != null) {
            player.controller.controllerInstance?.setEnableOrientation(true)
        }
        player.autoPlay = true
        player.isRelease = false
        player.prepareView.setVisibleThumb(true)
        player.completeView.setVisibleThumb(false)
        player.setPlayerType(0)
        player.titleView.hideTitleMoreView()
    }

    private fun setRecyclerView() {
        val snapHelper = LinearSnapHelper()
        data_recycler_view.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(data_recycler_view)
        dateAdapter.bindToRecyclerView(data_recycler_view)
        dateAdapter.setNewData(dateList)
        dateAdapter.setOnItemClickListener { adapter, _, position ->
            if (position == selectDatePos) return@setOnItemClickListener
            val item = adapter.getItem(position) as NewsDateBean
            changeSelectPos(position)
            // Position 0 is treated as today: it loads live detail only if the status call
            // reported a broadcast, and otherwise it blanks the screen and shows a toast.
            if (position == 0) {
                if (isTodayHaveNews) {
                    getTodayDetail(todayCatalogId)
                } else {
                    setNoUI()
                    toast("今日无联播")
                }
            } else {
                getSelectDayData(item.searchTime, catalogId)
            }
        }
        recycler_items.layoutManager = LinearLayoutManager(this)
        cctvNewsAdapter.bindToRecyclerView(recycler_items)
        cctvNewsAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SimulcastV2Bean?
            val articleItem = ArticleItem()
            // Throws if the adapter returns null for this position; the segment opens as a type 5
            // article with an empty catalog.
            articleItem.id = item!!.id
            articleItem.type = 5
            articleItem.title = item.title
            NewsItemClickUtils.OpenItemNewsHandle(
                this@CCTVNewsDetailActivity,
                5,
                articleItem,
                CatalogItem()
            )
        }
    }

    fun changeSelectPos(position: Int) {
        selectDatePos = position
        for ((index, newsDateBean) in dateList.withIndex()) {
            // Leaves exactly one entry checked, the tapped one, and notifyDataSetChanged then
            // redraws the whole strip.
            newsDateBean.isChecked = index == position
        }
        dateAdapter.notifyDataSetChanged()
    }

    private fun addClickListener() {
        layout_choose_date.setOnClickListener { openDateSelector() }
    }

    fun openDateSelector() {
        val fragment = SimulcastCalendarSheet()
        val bundle = Bundle()
        // The sheet opens on the date held in year/month/day, which starts as today and later
        // holds the last picked day.
        bundle.putString("NID", catalogId)
        bundle.putInt("year", year)
        bundle.putInt("month", month)
        bundle.putInt("day", day)
        fragment.arguments = bundle
        fragment.call = SimulcastCalendarSheet.SelectedCall { calendar ->
            if (calendar != null) {
                year = calendar.year
                month = calendar.month
                day = calendar.day
                buildTime(calendar.timeInMillis)
                val key = sdf.format(Date(calendar.timeInMillis))
                dealSelectDate(key)
            }
        }
        fragment.show(supportFragmentManager, "")
    }

    // 一个月前到两个星期后之间
    private fun buildTime(targetTime: Long) {
        this.targetTime = targetTime
        val targetPlus15Days = targetTime + 15 * 24 * 3600 * 1000L
        if (targetPlus15Days > todayStamp) {
            starTime = todayStamp - (31 * 24 * 3600 * 1000L)
            val targetPlus3Days = targetTime + 3 * 24 * 3600 * 1000L
            endTime = if (targetPlus3Days > todayStamp) {
                targetPlus3Days
            } else {
                todayStamp
            }
        } else {
            starTime = targetTime - (15L * 24 * 3600 * 1000)
            endTime = targetPlus15Days
        }
        // Integer division by one day drops any partial day.
        targetIndex = ((this.targetTime - starTime) / (1000L * 24 * 3600)).toInt()
    }

    fun getTodayNewsStatusSuccess(status: CCTVLiveStatus?) {
        // A null status marks today as having no broadcast, and nothing is loaded.
        if (status == null) {
            toast("今日无直播")
            isTodayHaveNews = false
        } else {
            // liveStatus "0" means the broadcast has not started, so the reservation bar is shown
            // and isPre makes setTodayNews show the reservation instead of playing.
            if (status.liveStatus == "0") {
                layout_subscribe.visibility = View.VISIBLE
                isPre = true
            }
            isTodayHaveNews = true
            getTodayDetail(todayCatalogId)
        }
    }

    fun setTodayNews(news: TodayCCTVNews?) {
        // Ignores the result if it is null or if the activity is closing.
        if (news == null || isDestroyed || isFinishing) return
        // The previous stream and segment list are cleared before today's content is loaded.
        player.release()
        cctvNewsAdapter.setNewData(ArrayList())

        player.setPoster(news.imagepath, null)
        if (!isPre) {
            // The live stream is a single bitrate built from livePath, using the CDN key and iv
            // from the global config.
            val item = XVideoItem(
                news.title,
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
            )
            val bit = XVideoBitRate()
            bit.path = news.livePath
            item.bitRates.add(bit)
            player.addVideoItem(item)
            player.start()
        } else {
            // 预约中
            layout_subscribe.visibility = View.VISIBLE
            text_subscribe.text = news.startTime
            // The selected state shows whether a reservation already exists for this article id
            // under type "0", and it is read again after each successful reservation.
            img_subscribe.isSelected =
                AppointmentManager.isAppointment("${news.articleId}", "0")
            val manager =
                AppointmentController(this, object : AppointmentController.AppointmentStatusListener {
                    override fun onAppointmentOk(
                        contentId: String?,
                        appointed: Boolean,
                        appointmentId: Long
                    ) {
                        img_subscribe.isSelected =
                            AppointmentManager.isAppointment("${news.articleId}", "0")
                    }

                    override fun onAppointmentStatus(contentId: String?, appointed: Boolean) {
                    }

                    override fun onAppointmentErr(error: String) {
                    }
                })
            img_subscribe.setOnClickListener {
                // Each tap sends the article id, title, start and end time to the appointment
                // controller.
                manager.Appointment(
                    "${news.articleId}",
                    "${news.title}",
                    15,
                    news.startTime,
                    news.endTime,
                    "0"
                )
            }
        }
        text_news_title.text = news.title
        text_news_time.text = news.startTime
        val articleItem = ArticleItem()
        articleItem.id = news.articleId
        articleItem.type = 5
        articleItem.title = news.title
        articleItem.logo = news.imagepath
        articleItem.shareTitle = news.shareTitle
        articleItem.real_title = news.title
        articleItem.url = news.h5Url
        // The comment component and the bottom bar are rebuilt for this article.
        addComment(articleItem)
        refreshBottomStyle(articleItem, 1)
    }

    fun setSelectDayNews(data: SimulcastBean?) {
        // Past days never offer a reservation.
        layout_subscribe.visibility = View.GONE
        if (data == null) {
            setNoUI()
            toast("当日无联播")
            return
        }
        // An empty cast list returns without changing the screen, so the previous day's content
        // stays visible.
        if (isDestroyed || isFinish) return
        if (data.newsCastList.isEmpty()) return
        // Only the first cast entry is shown.
        val news = data.newsCastList[0]
        player.setPoster(news.logo, ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img))
        val item = XVideoItem(
            news.title,
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
        )
        // Only entries of type mp4Address add sources, with each of their formats becoming one
        // titled bitrate.
        for (videoDto in news.videoSimpleDtos) {
            if (videoDto.type == "mp4Address") {
                // 是mp4
                videoDto.formats.forEach {
                    val bit = XVideoBitRate()
                    bit.path = it.url
                    bit.title = it.title
                    item.bitRates.add(bit)
                }
            }
        }
        // The player is given the item only when at least one source was found, and otherwise it
        // keeps just the poster.
        if (item.bitRates.isNotEmpty()) {
            player.addVideoItemReverse(item, "源码", true)
        }
        // The segment list comes from firstSplitList, not from the cast entry.
        cctvNewsAdapter.setNewData(data.firstSplitList)
        text_news_title.text = news.title
        text_news_time.text = news.publishDate
        val articleItem = ArticleItem()
        articleItem.id = news.id
        articleItem.type = 5
        articleItem.title = news.title
        addComment(articleItem)
        refreshBottomStyle(articleItem, 1)
    }

    /**
     * Clears the title, time, segments and comments, stops and releases the player, and shows a
     * fixed placeholder poster over a black drawable.
     */
    private fun setNoUI() {
        text_news_title.text = ""
        text_news_time.text = ""
        cctvNewsAdapter.setNewData(ArrayList())
        comment_layout!!.removeAllViews()
        if (player.isPlaying) {
            player.pause()
        }
        player!!.release()
        player!!.setPoster(
            "https://console.media.example/b022db053480418d9c468bf07a330090.jpg",
            getDrawable(R.drawable.black_drawable)
        )
    }

    // 增加评论组件
    private fun addComment(articleItem: ArticleItem?) {
        val componentItem = ComponentItem()
        componentItem.page = 10
        // Old views are removed first, so each call leaves exactly one comment component.
        comment_layout!!.removeAllViews()
        val commentComponent =
            CommentComponent(this, supportFragmentManager, 1)
        commentComponent.setCCTVDetailComponent(articleItem, componentItem, text_comment)
        comment_layout!!.addView(commentComponent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the screen is destroyed, because otherComponent setup set
        // isRelease to false.
        player.release()
    }
}
