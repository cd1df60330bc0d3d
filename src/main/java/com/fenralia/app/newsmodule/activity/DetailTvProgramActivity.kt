/*
 * Plays a TV channel's stream and shows three lists: a horizontal channel strip, a list of dates
 * around today, and the program guide for the selected date. onCreate reads the channel list and
 * selected index from the intent. It then sets up the player and the lists, and fetches the guide
 * for the whole date range in one request. Choosing a channel restarts playback and fetches the
 * guide again. Choosing a date only swaps in the program list already stored on that date's
 * ProgramWeekItem. channelPosition and datePosition are shared by the click handlers and are kept
 * equal to the adapters' selectPosition.
 */
package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.TvAdapter
import com.fenralia.app.newsmodule.adaptor.TvDateAdapter
import com.fenralia.app.newsmodule.adaptor.TvProgramAdapter
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.model.ProgramWeekItem
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.utils.LinearItemDecoration
import com.utils.TimeUtils
import com.zalsatia.media.player.utils.auth.URLAuth
import kotlinx.android.synthetic.main.activity_detail_tv_program.*
import org.json.JSONObject

class DetailTvProgramActivity : BaseBackActivity() {
    /**
     * Must be non-null with an entry at channelPosition, since it is dereferenced with !! when
     * playing and fetching.
     */
    var dataList: ArrayList<ArticleItem>? = null
    var channelPosition = 0
    val tvAdapter: TvAdapter by lazy {
        TvAdapter()
    }
    val dataAdapter: TvDateAdapter by lazy {
        TvDateAdapter()
    }
    val programAdapter: TvProgramAdapter by lazy {
        TvProgramAdapter()
    }
    /**
     * Index 3 is the default selected date, both at start and after each channel change.
     */
    var datePosition = 3
    /**
     * First and last date items from setRecycler; their dates bound the guide request, and they
     * stay null if the date list is empty.
     */
    var startLiveProgramDateItem: ProgramWeekItem? = null
    var endLiveProgramDateItem: ProgramWeekItem? = null
    /**
     * The CDN key and IV from server config, passed with each item's cdnConfigEncrypt to URLAuth
     * when the stream URL is built.
     */
    var vmsCdnIv = ""
    var vmsCdnKey = ""
    /**
     * Set in onPause so that onResume restarts the current channel's stream.
     */
    var pauseStart = false
    override fun getLayoutResID(): Int {
        return R.layout.activity_detail_tv_program
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(this)
        dataList = intent.getParcelableArrayListExtra("dataList")
        channelPosition = intent.getIntExtra("selectPosition", 0)
        vmsCdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
        vmsCdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
        setPlayer()
        setRecycler()

        // Must run after setRecycler, which fills the start and end date items; called earlier,
        // both dates would be null.
        getLiveProgramInfo(dataList!![channelPosition].vid, startLiveProgramDateItem?.date,endLiveProgramDateItem?.date)

    }

    private fun setRecycler() {
        recycle_tv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycle_tv.addItemDecoration(LinearItemDecoration(resources.getDimension(R.dimen.dimen12).toInt(), resources.getDimension(R.dimen.dimen6).toInt()))
        tvAdapter.bindToRecyclerView(recycle_tv)
        // The selection is set before the data so that the first bind already highlights the
        // channel from the intent.
        tvAdapter.selectPosition=channelPosition
        tvAdapter.setNewData(dataList)
        // Tapping the current channel does nothing. Any other tap plays the new channel, resets
        // the date selection and fetches its guide again.
        tvAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == channelPosition) {
                return@setOnItemClickListener
            }
            channelPosition = position
            tvAdapter.selectPosition = channelPosition
            val articleItem = adapter.getItem(position) as ArticleItem
            playUrl(articleItem)
            changeChannel(position)
            tvAdapter.notifyDataSetChanged()
        }
        playUrl(dataList!![channelPosition])


        val tempDateList = ArrayList<ProgramWeekItem>()
        // Each date string becomes a ProgramWeekItem; the same date string later serves as the key
        // into the guide response.
        val dateList = TimeUtils.getDateListForToDayBeforeAndAfter(3)
        dateList.forEachIndexed { index, date ->
            val programWeekItem = ProgramWeekItem()
            programWeekItem.date = date
            programWeekItem.title = TimeUtils.toFormat(date, TimeUtils.DEFAULT_YYYYMMDD_FORMAT, TimeUtils.DEFAULT_MD_DOT_FORMAT)
            // The weekday label is the character 周 followed by the string TimeUtils gives for the
            // day-of-week number.
            programWeekItem.week = "周" + TimeUtils.getWeekNumberStr(TimeUtils.getDayOfWeek(date, TimeUtils.DEFAULT_YYYYMMDD_FORMAT))
            tempDateList.add(programWeekItem)
        }


        recycler_date.layoutManager = LinearLayoutManager(this)
        dataAdapter.bindToRecyclerView(recycler_date)
        dataAdapter.selectPosition =datePosition
        dataAdapter.setNewData(tempDateList)
        // With an empty list the date bounds stay null, and the request is sent without them.
        if (tempDateList.size > 0) {
            startLiveProgramDateItem = tempDateList[0]
            endLiveProgramDateItem = tempDateList[tempDateList.size - 1]
        }

        // Date taps make no request. They read programList, which getLiveProgramInfo filled in for
        // every date.
        dataAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == datePosition) {
                return@setOnItemClickListener
            }
            datePosition = position
            dataAdapter.selectPosition = datePosition
            changeProgram(datePosition)
            dataAdapter.notifyDataSetChanged()
        }

        recycler_program.layoutManager = LinearLayoutManager(this)
        programAdapter.bindToRecyclerView(recycler_program)
        // The empty view shows whenever the selected date has no programs, including after a
        // failed request.
        programAdapter.setEmptyView(R.layout.view_empty_program,recycler_program)

        programAdapter.setOnItemClickListener { adapter, view, position ->
            val program = adapter.getItem(position) as ProgramListItem
            // Only REPLAY items with a URL and LIVE items start playback. Other states change
            // nothing, though the list is still redrawn.
            when (ProgramListItem.getItemState(program)) {
                ProgramListItem.GuideItemState.REPLAY -> {
                    if (TextUtils.isEmpty(program.url)) {
                        toast("节目单回放地址生成中")
                    } else {
                        programAdapter.selectPosition = position
                        // Replay URLs are played as given, without URLAuth encoding.
                        playUrl(program.url)
                    }
                }
                ProgramListItem.GuideItemState.LIVE -> {
                    programAdapter.selectPosition = position
                    // The live item plays the channel's own stream rather than a program URL.
                    playUrl(dataList!![channelPosition])
                }
                else -> {
                }
            }
            programAdapter.notifyDataSetChanged()
        }
    }

    private fun changeProgram(datePosition: Int) {
        // Cleared because positions in the new day's list do not match the old selection.
        programAdapter.selectPosition = -1
        val data = dataAdapter.data as List<ProgramWeekItem>
        programAdapter.setNewData(data[datePosition].programList)
    }

    private fun changeChannel(position: Int) {
        // The program list is not replaced here. It shows the old channel's day until the new
        // response arrives and sets the list for index 3.
        datePosition = 3
        dataAdapter.selectPosition = datePosition
        dataAdapter.notifyDataSetChanged()
        getLiveProgramInfo(dataList!![position].vid, startLiveProgramDateItem?.date,endLiveProgramDateItem?.date)

    }

    /**
     * 获取 频道节目单
     */
    fun getLiveProgramInfo(sourceId: String?,startDate:String?,endDate:String?) {
        // The date range is the same for every channel, so one response covers all listed dates.
        val params = HashMap<String, Any?>()
        params["tenantId"] = getString(R.string.tenantid)
        params["sourceId"] = sourceId
        params["day"] = startDate
        params["dayEnd"] = endDate
        DataInvokeUtil.getLanmeLorApi().getProgramInfo(params).compose(RxUtils.schedulersTransformer()).subscribe(
                {
                    // A response arriving after the screen is closing is dropped, so no adapter is
                    // touched.
                    if (isFinishing) {
                        return@subscribe
                    }
                    var rootObject: JSONObject? = null
                    // Only a true state yields data. Otherwise rootObject stays null and every
                    // date gets an empty list.
                    if (it?.optBoolean("state") == true) {
                        rootObject = it.optJSONObject("result")?.optJSONObject("data")
                    }
                    val data = dataAdapter.data as List<ProgramWeekItem>
                    for ((index, value) in data.withIndex()) {

                        rootObject?.let { list ->
                            val date = list.optString(value .date)
                            if (!TextUtils.isEmpty(date)) {
                                (dataAdapter.data[index] as ProgramWeekItem).programList  = JSON.parseArray(date, ProgramListItem::class.java)
                            }else{
                                (dataAdapter.data[index] as ProgramWeekItem).programList = ArrayList()
                            }
                        }?: let {
                            (dataAdapter.data[index] as ProgramWeekItem).programList = ArrayList()
                        }
                    }
                    val weekItems = dataAdapter.data as List<ProgramWeekItem>
                    if (weekItems.size > 0) {
                        programAdapter.selectPosition = -1
                        // Shows the list for the currently selected date, for example index 3
                        // right after a channel change.
                        programAdapter.setNewData(weekItems[dataAdapter.selectPosition].programList)
                    }
                },
                {
                    if (isFinishing) {
                        return@subscribe
                    }
                    // On failure only the visible list is cleared; the lists cached on each date
                    // item keep their earlier values.
                    programAdapter.setNewData(ArrayList())
                })
    }

    private fun setPlayer() {
        player.setPlayerType(1)
        player.hideTitleBackViewWhenInNormalState()
        player.hideTitleMoreView()
    }

    private fun playUrl(item: ArticleItem) {
        // item.video is a JSON string holding the poster, the address list and cdnConfigEncrypt.
        val jsonVideo = JSONObject(item.video)
        player.setPoster(jsonVideo.optString("poster"), AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

        val address = VideoAddressGet.getAddress(jsonVideo)
        val encrptInfo = jsonVideo.optString("cdnConfigEncrypt")

        // Only the first address is used. With no address, the player keeps whatever it was
        // playing.
        if (address != null && address.length() != 0) {
            val curAddrInfo = address.optJSONObject(0)
            val url = curAddrInfo.optString("url")

            // The previous stream is released before the new URL is set and started.
            player.release()
            player.setUrl(
                    URLAuth.encode(
                            URLAuth.EncrptMode(encrptInfo, vmsCdnKey, vmsCdnIv),
                            url, true, false
                    )
            )
            player.start()
        }
    }
    private fun playUrl(playUrl: String) {
        player.release()
        player.setUrl(playUrl)
        player.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the screen is destroyed.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        pauseStart = true
    }
    override fun onResume() {
        super.onResume()
        if (pauseStart) {
            // Resuming always returns to the live stream, even if a replay was playing before the
            // pause.
            playUrl(dataList!![channelPosition])
            pauseStart = false
        }

    }
    override fun getFitSystemWindow(): Boolean = false

    override fun getStatusBarColor(): Int = 0
}
