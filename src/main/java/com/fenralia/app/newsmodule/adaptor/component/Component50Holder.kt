/*
 * Shows a radio-style component: a horizontal, snapping carousel of channels, a two-column grid of
 * the selected channel's audio list, a horizontal program-guide strip with a day dialog, and a
 * play/pause button. setData parses the element JSON into ArticleItems, fills the carousel and,
 * after a delay, picks the starting channel, matching it to the floating player if that player is
 * already playing one of them. Selecting a channel by drag or tap requests its program list;
 * success() fills the strip and dialog data and unlocks the controls. Live programs play the
 * channel's own URL, while past programs first request a playback URL through
 * LivePlayBackUrlReceiver, which then calls startPlay. All paths share isPlaying, replay, playPos
 * and selectArticleItem, and onEasyFloatShow keeps isPlaying and the button icon in step with the
 * floating player.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.MusicEntity
import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import com.fenralia.app.assembly.util.DateParse
import com.zalsatia.media.player.utils.auth.URLAuth
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.news.kt.AudioListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.AudioListAdapter
import com.fenralia.app.newsmodule.adaptor.GungboAdapter
import com.fenralia.app.newsmodule.adaptor.ProgramAdapter
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.TopSmoothScroller
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker
import com.fenralia.app.newsmodule.view.ProgramDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.util.TimeUtils
import com.utils.read.AudioFloatManager

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

class Component50Holder(itemView: View) : ComponentHolder(itemView), View.OnClickListener,
    DataInvokeCallBack<LiveProgramListReciver?>, IEvent, AudioFloatManager.OnCloseListener,
    AudioFloatManager.OnShowListener {
    /**
     * Channel carousel; the snap helper decides which child is centred, and that child becomes the
     * selected channel.
     */
    var recyclerView: RecyclerView
    /**
     * Two-column grid showing the list of the selected channel.
     */
    var audioList: RecyclerView
    var audioListAdpter: AudioListAdapter
    var mAdapter: GungboAdapter
    /**
     * Play/pause button; its image is switched between the play and playing drawables by
     * pauseAudio, playAudio, startPlay and onEasyFloatShow.
     */
    var img_kaiguan: GifImageView
    var text_title: TextView
    var text_desc: TextView

    /**
     * False while a program list request is outstanding; the button click refuses to play until
     * success() sets it back to true.
     */
    var isLoaded = false

    /**
     * Makes setData run its work at most once per holder; it is only set after a non-empty element
     * list has been applied.
     */
    private var isLoadData = false

    /**
     * Opens the program dialog; it is disabled while a program list is being loaded.
     */
    private val layout_jiemudan: LinearLayout
    private val programRecycler: RecyclerView

    private val programAdapter: ProgramAdapter

    private val programDialog: ProgramDialog

    /**
     * Set to true by startPlay, by setData when the floating player is already playing, and by
     * onEasyFloatShow(true); it is only cleared by onEasyFloatShow(false), not by pauseAudio.
     */
    var isPlaying = false
    /**
     * Index into programAdapter.data of the selected program; success() points it at the program
     * currently on air.
     */
    var playPos = 0
    /**
     * Index of today's entry in the day list; success() resets it to 0 after reversing the list.
     */
    var leftPos = 0
    /**
     * Days of the program guide, each with its own programList; this is what the dialog shows.
     */
    var programList = ArrayList<LiveProgramListReciver.ProgramWeekItem>()


    var liveProgramListInvoker: VideoLiveProgramListInvoker
    var liveMediaPlayBackInvoker: LiveMediaPlayBackInvoker
    var selectArticleItem: ArticleItem? = null

    /**
     * Chooses what the button resumes: true after startPlay (a playback URL), false after
     * playAudio (the live URL).
     */
    var replay = false

    var snapHelper:LinearSnapHelper
    val smoothScroller: TopSmoothScroller
    var horizontalBroadcastManager: CenterLayoutManager

    /**
     * start lets the first idle scroll skip switching audio; move is set by a touch drag so that
     * only drags, plus the very first idle state, run the idle handling.
     */
    var start = true
    var move = true

    // 回放地址的加密(如果cdn加密过，播放的时候会有一个授权操作)
    var cdnEncrypt = ""
    var reviewUrl = ""
    var originalUrl = ""
    /**
     * Playback URL returned by LivePlayBackUrlReceiver; the button reuses it while replay is true.
     */
    var replayUrl = ""

    /**
     * Adapter position of the selected carousel item; it is -1 from init until setData runs.
     */
    private var currentBroadcastPostion=0

    /**
     * Pauses through APSHelper and shows the play icon; it leaves isPlaying unchanged.
     */
    private fun pauseAudio() {
        APSHelper.pause(
            context
        )
        img_kaiguan.setImageResource(R.drawable.play_zujian)
    }

    /**
     * Does nothing unless the item has an audio payload. Otherwise it resolves the live URL with
     * getUrl, which can be empty, hands it to APSHelper keyed by the item id, and publishes the
     * item and catalog to the floating player before showing it.
     */
    private fun playAudio(articleItem: ArticleItem?) {
        if (articleItem != null && articleItem.audio != null) {
            replay = false
            val url = getUrl(articleItem)
            APSHelper.play(
                context, articleItem.id.toString(),
                MusicEntity(articleItem.title, url
                )
            )
            img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
            articleItem.type = 10
            AudioFloatManager.getInstance(context).article = articleItem
            AudioFloatManager.getInstance(context).catalogItem = catalogItem
            AudioFloatManager.getInstance(context).show()
        }
    }

    /**
     * Plays an already-resolved playback URL and marks the state as replay. A null url or item
     * turns into the text "null" through toString. The isReplay argument is not read.
     */
    fun startPlay(url:String?,articleItem: ArticleItem?,isReplay:Boolean){
        isPlaying = true
        replay = true
        APSHelper.play(
            context, articleItem?.id.toString(),
            MusicEntity(articleItem?.title.toString(),url.toString())
        )
        img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
        articleItem?.type = 10
        AudioFloatManager.getInstance(context).article = articleItem
        AudioFloatManager.getInstance(context).catalogItem = catalogItem
        AudioFloatManager.getInstance(context).show()
    }

    /**
     * Reads ANDROID[0].url from the item's audio JSON. Example: {"ANDROID":[{"url":"u"}]} gives
     * "u". Unparsable JSON is caught by runCatching, and a missing ANDROID array makes length()
     * throw, which the catch absorbs; both cases, and an empty array, return "".
     */
    private fun getUrl(articleItem: ArticleItem?): String {
        runCatching { JSONObject(articleItem?.audio) }.getOrNull()?.let {
            try {
                val jsonArray = it.optJSONArray("ANDROID")
                if (jsonArray.length() != 0) {
                    val jsonObject = jsonArray.optJSONObject(0)
                    return jsonObject.optString("url")
                }
            } catch (e: Exception) {

            }
        }
        return ""
    }

    /**
     * Same path as getUrl, but reads reviewUrl, the base address passed to the playback URL
     * request.
     */
    private fun getReviewUrl(articleItem: ArticleItem?): String {
        runCatching { JSONObject(articleItem?.audio) }.getOrNull()?.let {
            try {
                val jsonArray = it.optJSONArray("ANDROID")
                if (jsonArray.length() != 0) {
                    val jsonObject = jsonArray.optJSONObject(0)
                    return jsonObject.optString("reviewUrl")
                }
            } catch (e: Exception) {

            }
        }
        return ""
    }

        /**
         * Reads the top-level cdnConfigEncrypt key and returns "" when audio is null. Unlike the
         * two readers above, it does not guard the JSONObject constructor, so malformed audio
         * throws to the caller.
         */
        private fun getCdnConfigEncrypt(articleItem: ArticleItem?): String {
            articleItem?.audio?.let {
                val jsonObject = JSONObject(articleItem.audio)
                return jsonObject.optString("cdnConfigEncrypt")
            }
            return ""
        }

    override fun onClick(v: View) {}

    /**
     * Order matters: views and adapters must exist before setRecycler and the listeners below
     * reference them. programDialog and both invokers are built once here and reused for every
     * channel.
     */
    init {
        recyclerView = itemView.findViewById(R.id.recyclerView)
        audioList = itemView.findViewById(R.id.audio_list)
        audioListAdpter = AudioListAdapter(R.layout.layout_audio_grid_item)
        mAdapter = GungboAdapter(R.layout.layout_guangbo_item)
        img_kaiguan = itemView.findViewById(R.id.img_kaiguan)
        text_title = itemView.findViewById(R.id.text_title)
        text_desc = itemView.findViewById(R.id.text_desc)
        layout_jiemudan = itemView.findViewById(R.id.layout_jiemudan)

        programRecycler = itemView.findViewById(R.id.program_list)

        programAdapter = ProgramAdapter(R.layout.item_program_58holder)

        programDialog = ProgramDialog(context)
        liveProgramListInvoker = VideoLiveProgramListInvoker(this)
        liveMediaPlayBackInvoker = LiveMediaPlayBackInvoker(LivePlayBackUrlReceiver())
        snapHelper = LinearSnapHelper()
        smoothScroller = TopSmoothScroller(context)
        horizontalBroadcastManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Replaced by horizontalBroadcastManager in setRecycler right below; the snap helper stays
        // attached across the swap.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(recyclerView)


        mAdapter.bindToRecyclerView(recyclerView)
        setRecycler()
        // With nothing playing, it selects playPos in the strip, shows its name, then resumes
        // either the stored playback URL or the live stream depending on replay. When playing, it
        // clears every selection and pauses.
        img_kaiguan.setOnClickListener {
            if (!isLoaded) {
                ToastUtil.show(context, "数据加载中，请稍后")
                return@setOnClickListener
            }

            // 重新判断是否正在播放，可以联动暂停或播放
            if (isPlaying) {
                // 如果在播放，设置状态为unselect
                for (item in programAdapter.data) {
                    item.selected = false
                }
                programAdapter.notifyDataSetChanged()
                pauseAudio()
            } else {
                // 如果没有播放，分2种情况（回播和直播）
                // 设置当前节目为选中状态
                if (programAdapter.data.size > playPos) {
                    (programAdapter.data[playPos]).selected=true
                    programAdapter.notifyDataSetChanged()

                    text_desc.text = "正在直播：" + programAdapter.data[playPos].name
                }
                // 当前选中的一期节目播放中，播放新的音频

                if (replay)startPlay(replayUrl,selectArticleItem,true)
                else playAudio(selectArticleItem)
            }
        }
        audioList.layoutManager = GridLayoutManager(context, 2)
        audioListAdpter.bindToRecyclerView(audioList)
        // The dialog callback receives the chosen program, the day index pos and a program index
        // that shadows the playPos field; this.playPos refers to the field.
        layout_jiemudan.setOnClickListener {
            programDialog.show()
            programDialog.isAudio = true
            programDialog.setData(programList, playPos)
            programDialog.onProgramClick = onProgramClick@{ view, pos, playPos ->
                programDialog.dismiss()
                // Switches the strip to the chosen day before any checks, so the strip changes
                // even when the program turns out not to be playable.
                programAdapter.setNewData(programList[pos].programList)
                // For a program index above 0 it first jumps to the entry before it and then
                // smooth-scrolls, for example to 4 and then to 5, so the target scrolls into view.
                if (playPos == 0) {
                    programRecycler.scrollToPosition(playPos)
                    programRecycler.smoothScrollToPosition(playPos)
                } else {
                    programRecycler.scrollToPosition(playPos - 1)
                    programRecycler.smoothScrollToPosition(playPos)
                }
                // Programs that are not yet on air are ignored, and a program with a non-empty
                // imageUrl is treated as unavailable and only shows a toast.
                if (ProgramListItem.getItemState(view) == ProgramListItem.GuideItemState.COMING_SOON) {
                    return@onProgramClick
                }

                if (!view.imageUrl.isNullOrEmpty()) {
                    ToastUtil.show(context, "节目因版权原因暂不提供收听")
                    return@onProgramClick
                }
                // getOrNull is used because the old index may not exist in the newly loaded day.
                programAdapter.data.getOrNull(this.playPos)?.selected = false
                (programAdapter.data[playPos]).selected = true
                this.playPos = playPos

                text_desc.text = "正在直播：" + programAdapter.data[this.playPos].name
                programAdapter.notifyDataSetChanged()
                // A live program replays the channel stream after 500 ms. Any other program is a
                // past one: its start and end times plus the CDN encryption code go to the
                // playback URL request, and the answer arrives in LivePlayBackUrlReceiver.
                if (ProgramListItem.getItemState(view) == ProgramListItem.GuideItemState.LIVE) {
                    programRecycler.postDelayed({
                        playAudio(selectArticleItem)
                    }, 500)

                } else {
                    val sdf = DateParse.parseDate(view.starttime, null)
                    val edf = DateParse.parseDate(view.endtime, null)
                    // 如果当前是回放，播放的时候获取授权
                    val encrptMode = URLAuth.EncrptMode(
                        cdnEncrypt,
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                    )

                    pauseAudio()

                    liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(
                        getReviewUrl(selectArticleItem),
                        encrptMode?.code ?: "", sdf.time, edf.time
                    )
                }
            }


        }
        programRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        programAdapter.bindToRecyclerView(programRecycler)
        programAdapter.setAudio(true)

        // Same selection and play rules as the dialog callback, but for the day already shown in
        // the strip.
        programAdapter.setOnItemClickListener { adapter, view, position ->
            val articleItem = adapter.getItem(position) as ProgramListItem
            if (ProgramListItem.getItemState(articleItem) == ProgramListItem.GuideItemState.COMING_SOON) {
                return@setOnItemClickListener
            }

            if (!articleItem.imageUrl.isNullOrEmpty()) {
                ToastUtil.show(context, "节目因版权原因暂不提供收听")
                return@setOnItemClickListener
            }

            programAdapter.data.getOrNull(this.playPos)?.selected = false
            (programAdapter.data[position]).selected = true
            this.playPos = position

            text_desc.text = "正在直播：" + programAdapter.data[this.playPos].name
            programAdapter.notifyDataSetChanged()
            if (ProgramListItem.getItemState(articleItem) == ProgramListItem.GuideItemState.LIVE) {
                programRecycler.postDelayed({
                    playAudio(selectArticleItem)
                }, 500)

            } else {
                val sdf = DateParse.parseDate(articleItem.starttime, null)
                val edf = DateParse.parseDate(articleItem.endtime, null)
                // 如果当前是回放，播放的时候获取授权
                val encrptMode = URLAuth.EncrptMode(
                    cdnEncrypt,
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                )
                pauseAudio()
                liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(
                    getReviewUrl(selectArticleItem),
                    encrptMode?.code ?: "",
                    sdf.time, edf.time
                )

            }

        }
        // Marks that no carousel position has been chosen until setData runs.
        currentBroadcastPostion=-1
    }

    /**
     * Installs the centring layout manager and the listeners that turn carousel drags and taps
     * into channel switches.
     */
    fun setRecycler(){

        recyclerView.layoutManager = horizontalBroadcastManager
        // Returning false leaves the scroll handling to the RecyclerView. A drag pauses audio and
        // arms the idle handling below.
        recyclerView.setOnTouchListener { v, event ->
            if (event.action==MotionEvent.ACTION_MOVE){
                if (isPlaying){
                    pauseAudio()
                }
                move=true
            }
            return@setOnTouchListener false
        }
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SCROLL_STATE_IDLE：静止，没有滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE&&move) {
                    move=false
                    // 查找出正中间的位置
                    val snapView: View? = snapHelper.findSnapView(recyclerView.layoutManager)
                    //recyclerView中处于正中间条目的position
                    val position: Int
                    //正中间条目相对于自己条目数量的位置
                    val actualPosition : Int
                    if (snapView!=null&& mAdapter.data.size!=0){
                        position = recyclerView.getChildAdapterPosition(snapView)
                        actualPosition = position % mAdapter.data.size
                    }else{
                        position=0
                        actualPosition=0
                    }
                    Log.e("broadcast","position: $position\t\t\t\tactualPosition: $actualPosition")
                    val articleItem = mAdapter.data[actualPosition] as ArticleItem
                    selectArticleItem = articleItem
                    text_title.text = articleItem.title
                   Log.e("holder vid",selectArticleItem?.vid.toString())

                    // Only channels with a vid have a program guide. The dialog is locked and the
                    // strip cleared until success() refills them.
                    if (!selectArticleItem?.vid.isNullOrEmpty()) {
                        // 首先禁用节目单
                        layout_jiemudan.isEnabled = false
                        isLoaded = false
                        programAdapter.setNewData(ArrayList())
                        liveProgramListInvoker.getLiveVideoProgramListByDays(selectArticleItem, 6, 0)
                    }

                    // The first settle only selects the channel and returns before the grid update
                    // and the audio switch.
                    if (start){
                        // 首次停止滚动时不切换音频
                        start=false
                        return
                    }
                    audioListAdpter.setNewData(articleItem.list)
                    // Audio is restarted only if nothing is flagged as playing. URLs and the
                    // encryption value are refreshed after 500 ms, just before the live stream
                    // starts.
                    if (!isPlaying){
                        pauseAudio()
                        text_title.postDelayed({
                            reviewUrl = getReviewUrl(selectArticleItem)
                            originalUrl = getUrl(selectArticleItem)
                            cdnEncrypt = getCdnConfigEncrypt(selectArticleItem)
                            playAudio(selectArticleItem)
                        },500)


                    }
                }
            }
        })
        // Tapping the channel already selected opens its detail page, with a CatalogItem built
        // from the element JSON at the same modulo index. Tapping another channel centres it,
        // reloads its grid and guide, and plays it after 500 ms if nothing is flagged as playing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.e("broadcast","position: $position")
            val articleItem = adapter.getItem(position) as ArticleItem
            val actualPosition=position%mAdapter.data.size
            if (isPlaying){
                pauseAudio()
            }
            if (selectArticleItem==articleItem){
                // The element array is indexed by the modulo index, which assumes it is in the
                // same order as mAdapter.data.
                val jsonArray = componentItem?.orginDataObject?.optJSONArray("element")
                val jsonObject =jsonArray?.optJSONObject(actualPosition)
                val catItem = CatalogItem()
                catItem.catname = jsonObject?.optString("title", "")
                catItem.catid = componentItem?.navigate_id.toString()
                catItem.styleOther = componentItem?.style_other
                val articles = CatalogItem()
                articles.catid = jsonObject?.optString("catalogId", "")
                articles.catname = jsonObject?.optString("title", "")
                NewsItemClickUtils.OpenItemNewsHandle(context,10,articleItem,catItem)
            }else{
                currentBroadcastPostion=position
                selectArticleItem = articleItem
                text_title.text = articleItem.title
                if (horizontalBroadcastManager!=null){
                    horizontalBroadcastManager.smoothScrollToPosition(recyclerView, RecyclerView.State(),position)
                }
                audioListAdpter.setNewData(selectArticleItem?.list)

                Log.e("holder vid",selectArticleItem?.vid.toString())
                // 处理节目单
                if (!selectArticleItem?.vid.isNullOrEmpty()) {
                    // 首先禁用节目单
                    layout_jiemudan.isEnabled = false
                    isLoaded = false
                    programAdapter.setNewData(ArrayList())
                    liveProgramListInvoker.getLiveVideoProgramListByDays(selectArticleItem, 6, 0)
                }

                if (!isPlaying){
                    pauseAudio()
                    text_title.postDelayed({
                        playAudio(selectArticleItem)
                    },500)
                }
            }

        }
        // Copies the element object at the grid position, stamps it with the tapped item's id and
        // a type, and opens it. A null componentItem or missing element is caught, and null is
        // passed on.
        audioListAdpter.setOnItemClickListener { adapter, view, position ->
            val articleItem = adapter.getItem(position) as AudioListItem
            if (isPlaying) pauseAudio()
            val jsonArray = try {
                componentItem!!.orginDataObject.optJSONArray("element").optJSONObject(position)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            jsonArray?.put("catalogId", articleItem.id)
            jsonArray?.put("type", 123)
            ComponentClickUtils.OpenItemComponent(context,componentItem,jsonArray)
        }
        recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> }
    }

    /**
     * Handles the program list requested for a channel. A null response or null day list leaves
     * the dialog locked and isLoaded false.
     */
    override fun success(data: LiveProgramListReciver?) {
        if (data != null) {
            var dayItemList = data.programListItems
            if (dayItemList != null) {
                // 切换数据
                programList.clear()
                programList.addAll(dayItemList)
                // 请求数据的后台，对数据进行处理
                if (dayItemList.isNotEmpty()) {

                    // 获取今天在节目单中的位置
                    for (i in dayItemList.indices) {
                        // Finds the first day whose date is today; if none matches, leftPos keeps
                        // its previous value.
                        if (TimeUtils.isToday(dayItemList[i].date, TimeUtils.YYYYMMDD_2_FORMAT)) {
                            leftPos = i
                            break
                        }
                    }

                    // Reversal keeps programList and dayItemList in the same order. Example: seven
                    // days with today last (index 6) become seven days with today at 0. If today
                    // was in the middle, index 0 is some other day.
                    if (leftPos > 0) {
                        dayItemList.reverse()
                        programList.reverse()
                        leftPos = 0
                    }
                    programAdapter.setNewData(dayItemList[leftPos].programList)
                    // No break, so playPos ends on the last LIVE program; if none is live, playPos
                    // keeps its old value.
                    for (i in dayItemList[leftPos].programList.indices) {
                        // 定位到正在直播的节目
                        if (ProgramListItem.getItemState(dayItemList[leftPos].programList[i]) ==
                            ProgramListItem.GuideItemState.LIVE
                        ) {
                            programRecycler.scrollToPosition(i)
                            playPos = i
                        }

                    }
                }

                // 打开节目单
                layout_jiemudan.isEnabled = true
                isLoaded = true
            }
        }


    }

    /**
     * After a failed request, isLoaded stays false and the program dialog stays disabled.
     */
    override fun fault(data: Any?) {

    }

    /**
     * Registers with the floating player and EventBus; these are undone in destroy. An empty or
     * unparsable element list returns before isLoadData is set, so a later call can try again.
     */
    override fun setData(componentItem: ComponentItem?) {
        if (isLoadData) return
        AudioFloatManager.getInstance(context).addCloseListener(this)
        AudioFloatManager.getInstance(context).addShowListener(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        var itemList: MutableList<ArticleItem?>? =
            JSON.parseArray(componentItem?.element, ArticleItem::class.java)
        if (itemList == null) itemList = ArrayList<ArticleItem?>()
        if (itemList.isEmpty()) return

        mAdapter.setNewData(itemList)
        // Starts at position size*10. The scroll and click handlers map positions back to data
        // indexes with % size.
        recyclerView.scrollToPosition(itemList.size*10)
        // The 200 ms delay lets the jump above take effect before the selection is read.
        recyclerView.postDelayed(
            {
                currentBroadcastPostion = itemList.size*10
                var broadcastStart=false
                // 处理声音
                val article = AudioFloatManager.getInstance(context).article
                // If the floating player is playing an article equal to one of these items, the
                // start position moves onto it. Example: 5 items, matching index 2, position 52.
                if (article != null) {
                    val helper = AudioFloatManager.getInstance(context).helper
                    if (helper != null && helper.isPlaying()) {
                        for (index in itemList.indices) {
                            if (article == itemList[index]) {
                                currentBroadcastPostion=itemList.size*10+index
                                broadcastStart=true
                                break
                            }
                        }
                    }
                }
                recyclerView.smoothScrollToPosition(
                    currentBroadcastPostion
                )
                // The item is fetched at the raw adapter position rather than the modulo index.
                selectArticleItem = mAdapter.getItem(currentBroadcastPostion)
                text_title.text = selectArticleItem?.title
                Log.w("APPTAG","$currentBroadcastPostion  title:"+selectArticleItem?.title)
                // 音频列表问题
                audioListAdpter.setNewData(selectArticleItem?.list)

                reviewUrl = getReviewUrl(selectArticleItem)
                originalUrl = getUrl(selectArticleItem)
                cdnEncrypt = getCdnConfigEncrypt(selectArticleItem)
                // Adopts the playback already in progress without restarting it, and shows the
                // current program name once the list has had 500 ms to load.
                if (broadcastStart) {
                    isPlaying=true
                    img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
                    if (programRecycler!=null){
                        programRecycler.postDelayed({
                            if (programAdapter.data!=null&&programAdapter.data.size>playPos){
                                text_desc.text = "正在直播：" + programAdapter.data[this.playPos].name
                            }
                        },500)
                    }
                }
            },
            200
        )

        isLoadData = true

    }

    /**
     * Undoes the registrations made in setData.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        AudioFloatManager.getInstance(context).removeCloseListener(this)
        AudioFloatManager.getInstance(context).removeShowListener(this)
    }

    override fun onEasyFloatClose() {
        if (context == null)return
    }

    /**
     * Mirrors the floating player's reported state into isPlaying and the button icon.
     */
    override fun onEasyFloatShow(isPlay: Boolean, title: String?) {
        if (isPlay) {
            isPlaying = true
            img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
        } else {
            isPlaying = false
            img_kaiguan.setImageResource(R.drawable.play_zujian)
        }
    }

    /**
     * Receives the playback URL request. A successful answer with a non-empty data.url plays it as
     * a replay, while a successful answer without a URL shows an error toast. A response whose
     * state is false, and fault, do nothing.
     */
    inner class LivePlayBackUrlReceiver : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver?) {
            if (data != null)
                if (data.state) {
                    val dataArray = data.orginData.optJSONObject("data")
                    if (dataArray != null && !TextUtils.isEmpty(dataArray.optString("url"))) {
                        replayUrl = dataArray.optString("url")
                        startPlay(replayUrl,selectArticleItem,true)
                    } else {
                        ToastUtil.show(context, R.string.getplaybackurlerror)
                    }

                }
        }

        override fun fault(data: Any?) {

        }
    }

}
