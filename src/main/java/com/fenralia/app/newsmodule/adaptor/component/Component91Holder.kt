/*
 * Binds a radio-channel card in a news feed: it loads the channel's program schedule into a
 * horizontally snapping carousel and drives a shared audio player and floating player window for
 * the centered program. setData reads the element's vid and title and calls getSuTitleData, which
 * pads the fetched list with an empty placeholder at each end, fixes live status and calls
 * scrollIndexItem. From then on, indexPosition is the cursor that scroll settling, item taps,
 * EventBus events and player callbacks all move. setAudioInfo turns the cursor into a stream URL
 * on articleItem, and startPlay hands that URL to APSHelper. SecondNav.audioId and
 * SecondNav.isPlay are shared with the rest of the app and identify the playing task as "_" plus
 * the program id. destroy must run to dispose the request and release every registration made in
 * init.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.app.Activity
import android.content.Intent
import android.media.session.PlaybackState
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.State

import com.bumptech.glide.Glide
import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.GlobalASPListener
import com.torvarex.audioserver.MusicEntity
import com.torvarex.project.shanshipin.widget.AudioCenterLayoutManager
import com.quaroTo.TXReportManager
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.AudioCheckPosition
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.TimeUtils
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.model.AudioProgrameBean
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.HomeAudioApi
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.app.view.XViewPager
import com.utils.read.AudioFloatManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Each instance registers itself as an EventBus subscriber and a floating-window close listener in
 * init, so every holder that is built needs destroy to release them.
 */
class Component91Holder(itemView: View):ComponentHolder(itemView),IEvent,AudioFloatManager.OnCloseListener,
    AudioFloatManager.OnShowListener, IExposure {

    lateinit var playBtn:ImageView
    lateinit var bigview:ImageView
    lateinit var programTitle:TextView
    lateinit var radioTitle:TextView
    lateinit var radioSubtitle:TextView
    lateinit var playGifBtn:ImageView
    lateinit var program_rv:RecyclerView
    /**
     * Epoch milliseconds of the selected program's start and end. startPlay only sets a
     * floating-window duration when both are nonzero.
     */
    private var startTime = 0L
    private var endTime = 0L
    var viewPager: XViewPager? = null
    /**
     * Every programmatic scroll below goes through this manager with a from and a to position, so
     * the snap helper and the scroll listener see the same layout.
     */
    val centerLayoutManager = AudioCenterLayoutManager(context, LinearLayout.HORIZONTAL, false)
    val component91Adapter = Component91Adapter()
    /**
     * The one item that describes what this card plays. setAudioInfo and scrollIndexItem overwrite
     * it, startPlay replaces its type and title before passing it on, and exposure reporting
     * returns it.
     */
    val articleItem = ArticleItem()
    var element: JSONObject? =null
    /**
     * Slot 0 and the last slot are empty placeholders once data loads, so real programs sit at
     * 1..size-2. For 5 programs the size is 7 and the real indices are 1 to 5.
     */
    var programeList = ArrayList<AudioProgrameBean.DataBean>()
    var liveIndex:Int = 0
    var vid :Long = 0
    /**
     * Becomes true after any user touch, tap or position event and is never reset here. Once set,
     * progress callbacks stop re-centering the carousel, and setAudioInfo may show the not-started
     * toast.
     */
    var scorllFlag :Boolean = false
    /**
     * setAudioInfo starts playback only when this is true, so merely loading data does not begin
     * audio.
     */
    var autoFlag :Boolean = false
    /**
     * Guards against scheduling the auto-advance more than once while the clock sits on the
     * matching second. It is cleared one second later in onUpdateProgress.
     */
    var autoScroll :Boolean = false
    /**
     * Minute and second of the next program's start time, compared against the wall clock in
     * onUpdateProgress to detect the program boundary.
     */
    var checkTime = 0
    var checkSecoudTime = 0
    var template :String = ""
    var isPlaying: Boolean = false
    /**
     * Counts scroll settles onto a not-started program. While it is above zero, the live branch of
     * setAudioInfo will not auto-play. It returns to 0 on pause, stop or none states and when a
     * replay program is selected.
     */
    var toPlay = 0
    private var aspListener: GlobalASPListener? = null
    private var subtitleDisposable: Disposable? = null
    init {
        playBtn = itemView.findViewById(R.id.play_btn)
        bigview = itemView.findViewById(R.id.bigview)
        programTitle = itemView.findViewById(R.id.program_title)
        radioTitle = itemView.findViewById(R.id.radio_title)
        radioSubtitle = itemView.findViewById(R.id.radio_subtitle)
        playGifBtn = itemView.findViewById(R.id.play_gif_btn)
        program_rv = itemView.findViewById(R.id.program_rv)
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        AudioFloatManager.getInstance(context).addCloseListener(this)
        program_rv.layoutManager = centerLayoutManager
        // Snapping keeps one program centered after a fling, and findSnapView reads that centered
        // child back when scrolling stops.
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(program_rv)
        program_rv.adapter = component91Adapter
        // Returning false leaves scrolling to the RecyclerView. The listener only records that the
        // user lifted a finger, which switches on auto-play and stops automatic re-centering.
        program_rv.setOnTouchListener { v, event ->
            if (event != null) {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        scorllFlag = true
                        autoFlag = true
                    }
                }
            }
            return@setOnTouchListener false
        }
        program_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only an idle state with laid-out children has a stable centered view. Its
                // adapter position becomes the new cursor.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.childCount > 0) {
                    //获取最中间的view
                    val view = helper.findSnapView(centerLayoutManager)
                    if (view != null) {
                        //获取指定view的位置
                        indexPosition = recyclerView.getChildAdapterPosition(view)
                        // Adds 24dp of padding on the left at the first real program and on the
                        // right at the last real one. With 5 programs, index 1 gets left padding,
                        // index 5 gets right padding, and all others get none.
                        if (indexPosition == 1){
                            program_rv.setPadding(Utility.dpToPx(itemView.getContext(), 24f),0,0,0)
                        }else if (indexPosition == programeList.size - 2) {
                            program_rv.setPadding(0,0,Utility.dpToPx(itemView.getContext(), 24f),0)
                        }else {
                            program_rv.setPadding(0,0,0,0)
                        }

                        // Skips the leading placeholder at 0 and the no-position value -1.
                        if (indexPosition > 0) {
                            if (programeList.get(indexPosition).playStatus == 0){
                                toPlay += 1
                            }
                        }
                        // The snapped position now drives title, URL and possibly playback through
                        // setAudioInfo.
                        setAudioInfo()
                    }

                }
            }
        })
        playBtn.isEnabled = false
        // Opens the program list screen by class name, passing the channel vid, the current cursor
        // and the padded list. The list is added only when it is not empty.
        bigview.setOnClickListener {
            TXReportManager.getInstance().app_jhapp_radio_prgmlst_clk()
            var intent = Intent()
            intent.setClassName(itemView.context, "com.fenralia.app.appfactory.activity.AudioProgrameActivity")
            intent.putExtra("vid", vid)
            intent.putExtra("index",indexPosition)
            if (!programeList.isEmpty()){
                intent.putExtra("data", programeList)
            }
            itemView.context.startActivity(intent)
        }
        // The animated loading indicator stays hidden until startPlay shows it, and player
        // callbacks swap it back for the play button.
        Glide.with(context).asGif().load(R.mipmap.icon_audio_loading)
            .into(playGifBtn)

        // This is a single global listener, so the most recently built holder receives all player
        // callbacks; destroy clears it while it is still this holder's.
        aspListener = object : GlobalASPListener {
            override fun onPrepared(taskId: String?, mediaPlayer: IMediaPlayer?) {

            }

            // When a stream ends, the button is reset. If the next slot exists and has not
            // started, the carousel stays put. Otherwise it scrolls one item forward from the
            // cursor.
            override fun onCompletion(taskId: String?, mediaPlayer: IMediaPlayer?) {
                playBtn.visibility = View.VISIBLE
                playGifBtn.visibility = View.GONE
                playBtn.setImageResource(R.mipmap.icon_radio_pause)
                if (indexPosition + 1 < programeList.size){
                    if (programeList.get(indexPosition + 1).playStatus ==  0){
                        return
                    }
                }
                centerLayoutManager.smoothScrollToPosition(program_rv,State(),indexPosition, indexPosition + 1)
            }

            // Runs for any task's progress, not only this card's. The first block handles the
            // program boundary: when the clock's minute and second equal checkTime and
            // checkSecoudTime and the cursor program is live, the next start is parsed in full.
            // Suppose the next program starts at 10:30:00, so the check values are 30 and 0. At
            // 09:30:00 the fields match but the start is still ahead, so the method returns. At
            // 10:30:00 an advance is scheduled one second later.
            override fun onUpdateProgress(taskId: String?, mediaPlayer: IMediaPlayer?) {
                var nowMinuteString = TimeUtils.getNowMinuteString()
                var nowSecoudString = TimeUtils.getNowSecoudString()
                if (nowMinuteString.toInt() == checkTime){
                    if (nowSecoudString.toInt() == checkSecoudTime){
                        if (programeList.size > indexPosition && programeList.get(indexPosition).playStatus == 1) {
                            if (!autoScroll) {
                                if (!TextUtils.isEmpty(programeList.get(indexPosition + 1).startTime)){
                                    val milliSeconds = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(programeList.get(indexPosition + 1).startTime).time
                                    if (System.currentTimeMillis() < milliSeconds) {
                                        return
                                    }
                                }
                                autoScroll = true
                                program_rv.postDelayed({
                                    kotlin.run {
                                        // The limit is size-1, because the last slot is the
                                        // trailing placeholder; the last real program never
                                        // auto-advances.
                                        if (indexPosition + 1 < programeList.size - 1) {
                                            // The old program becomes past (2) and the next one
                                            // becomes live (1), mirroring the rollover in
                                            // setAudioInfo.
                                            programeList.get(indexPosition).playStatus = 2
                                            indexPosition += 1
                                            if (programeList.size > indexPosition + 1 ){
                                                programeList.get(indexPosition).playStatus = 1
                                            }
                                            // Only the shared id is switched to the new program
                                            // here, and no play call is made. The id loop below
                                            // then matches the new program on later ticks.
                                            SecondNav.audioId = "_"+programeList.get(indexPosition).id
                                            component91Adapter.setNewData(programeList)
                                            // After the adapter rebinds, scrollIndexItem re-finds
                                            // the live item and recenters on it.
                                            program_rv.postDelayed({
                                                scrollIndexItem()
                                            },500)
                                        }
                                        autoFlag = true
                                    }
                                }, 1000)
                            }
                        }
                    }
                }
                // Clears the one-shot guard a second after the boundary second. Because
                // setAudioInfo clamps 59 to 0, the target is at most second 1 here.
                if (nowSecoudString.toInt() == checkSecoudTime + 1){
                    autoScroll = false
                }
                // The rest only applies when the reporting task is this card's current program.
                if (taskId != "_" + articleItem.id) {
                    return
                }
                // Finds the program whose id matches the shared playing id. It sets the subtitle
                // to "live now" for status 1 or "replay" for status 2, syncs the button with
                // SecondNav.isPlay and shows the title. It recenters on that program unless the
                // user has scrolled.
                for (i in 0 until programeList.size) {
                    if ("_" + programeList.get(i).id == SecondNav.audioId) {
                        if (programeList.get(i).playStatus == 1) {
                            radioSubtitle.text = "正在直播"
                        } else if (programeList.get(i).playStatus == 2) {
                            radioSubtitle.text = "回听"
                        }
                        playGifBtn.visibility = View.GONE
                        playBtn.visibility = View.VISIBLE
                        if (SecondNav.isPlay) {
                            playBtn.setImageResource(R.mipmap.icon_radio_play)
                        } else {
                            playBtn.setImageResource(R.mipmap.icon_radio_pause)
                        }
                        if (!scorllFlag) {
                            centerLayoutManager.smoothScrollToPosition(
                                program_rv,
                                State(),
                                i - 1, i
                            )
                        }
                        radioTitle.text = programeList.get(i).title
                        break
                    }
                }
            }

            override fun onBufferingUpdate(taskId: String?, mediaPlayer: IMediaPlayer?, percent: Int) {

            }

            // The numbers are android.media.session.PlaybackState values: 0 none, 1 stopped and 2
            // paused count as not playing, 3 is playing and 7 is error.
            override fun onPlaybackStateChanged(taskId: String?, mediaPlayer: IMediaPlayer?, state: PlaybackState?) {
                if (taskId != "_" + articleItem.getId()) {
                    return
                }
                var i = state?.state
                //当前播放暂停
                if (i == 0 || i == 1 || i == 2) {
                    isPlaying = false
                    toPlay = 0
                    SecondNav.isPlay = false
                    playBtn.setImageResource(R.mipmap.icon_radio_pause)
                } else if (i == 3) {
                    isPlaying = true
                    SecondNav.isPlay = true
                    playBtn.setImageResource(R.mipmap.icon_radio_play)
                    playGifBtn.visibility = View.GONE
                    playBtn.visibility = View.VISIBLE
                } else if (i == 7) {
                    //当前播放错误，复位播放按钮状态
                    SecondNav.audioId = ""
                    playBtn.visibility = View.VISIBLE
                    playGifBtn.visibility = View.GONE
                }
            }

        }
        APSHelper.globalASPListener = aspListener
    }

    /**
     * Runs for each bind and re-creates both click handlers. It then starts the schedule request
     * and, one second later, looks for the enclosing pager.
     */
    override fun setData(componentItem: ComponentItem?) {
        element = componentItem?.orginDataObject?.optJSONObject("element");
        element?.let {
            var vid = it.optString("vid")
            this.vid = vid.toLong()
            programTitle.text = it.optString("title")
            getSuTitleData(this.vid)
            playBtn.setOnClickListener(View.OnClickListener {
                // -1 is the position read when no child was centered, and the tap is ignored in
                // that case.
                if (indexPosition == -1){

                }else{
                    ClickUtils.delayClickable(it)
                    if (isPlaying) {
                        pauseAudio()
                    } else {
                        startPlay()
                    }
                    // isPlaying changes only in onPlaybackStateChanged and scrollIndexItem, so the
                    // report label comes from its value when the tap happens.
                    TXReportManager.getInstance()
                        .app_jhapp_radio_content_interact(
                            articleItem,
                            if (isPlaying) "点击暂停" else "点击播放", componentItem,catalogItem
                        )
                }
            })
            // A tap on the centered program toggles playback and reports that program. A tap on
            // any other program scrolls to it and moves the cursor there. Playback then follows
            // only through setAudioInfo, once the scroll listener sees the carousel settle.
            component91Adapter?.setOnItemClickListener { adapter, view, position ->
                var info = programeList.get(position)
                var item = ArticleItem()
                item.title = info.title
                item.id = info.id
                item.type = info.type
                item.setLivetype(info.playStatus.toString())
                item.url = info.url
                if (position == indexPosition){
                    if (isPlaying) {
                        pauseAudio()
                    } else {
                        startPlay()
                    }
                    TXReportManager.getInstance()
                        .app_jhapp_radio_content_interact(
                            item,
                            if (isPlaying) "点击暂停" else "点击播放", componentItem,catalogItem
                        )
                    return@setOnItemClickListener
                }
                scorllFlag = true
                autoFlag = true
                centerLayoutManager.smoothScrollToPosition(
                    program_rv,
                    State(),
                    indexPosition,
                    position
                )
                if (indexPosition != position){
                    indexPosition = position
                }
                component91Adapter?.notifyDataSetChanged()
            }
        }
        // Delayed so the card is already attached when findXViewPager walks up its parents.
        rootView.postDelayed({
            findXViewPager()
        },1000)
    }


    /**
     * Posted 500 ms later on the main thread. The event's position p becomes cursor p+1, and the
     * scroll runs from p to p+1, so position 2 centers slot 3 and then loads it through
     * setAudioInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioCheckInfo(i:AudioCheckPosition){
        program_rv.postDelayed({
            scorllFlag = true
            autoFlag = true
            indexPosition = i.position + 1
            centerLayoutManager.smoothScrollToPosition(
                program_rv,
                State(),
                i.position,
                i.position + 1
            )
            setAudioInfo()
        },500)
    }

    /**
     * Starts at 1, the first real program after the leading placeholder.
     */
    var indexPosition = 1
    /**
     * The next program's start "yyyy-MM-dd HH:mm:ss" split on ":" yields the hour-carrying part,
     * the minutes and the seconds. For a start of 10:30:45, checkTime becomes 30 and
     * checkSecoudTime becomes 45, and a value of 59 is stored as 0. The method then branches on
     * the cursor program's status and prepares articleItem for it.
     */
    fun setAudioInfo(){
        if (programeList.size > indexPosition + 1 && !TextUtils.isEmpty(programeList.get(indexPosition + 1).startTime)){
            var data = programeList.get(indexPosition + 1).startTime
            if (data.contains(":")) {
                var split = data.split(":")
                if (split != null && split.size >= 2){
                    checkTime = if (split.get(1).toInt() >= 59) 0 else split.get(1).toInt()
                    checkSecoudTime = if (split.get(2).toInt() >= 59) 0 else split.get(2).toInt()
                }
            }
        }else{
            checkTime =  0
            checkSecoudTime = 0
        }
        if (programeList != null && programeList.size > 0){
            articleItem.title = programeList.get(indexPosition).title
            // A not-started program cannot play. The cursor is moved back to the program whose id
            // articleItem still holds, the carousel scrolls there, and the toast "program not
            // started yet, please wait" appears only after user interaction.
            if (programeList.get(indexPosition).playStatus == 0){
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                articleItem.title = programeList.get(indexPosition).title
                for (k in 0 until programeList.size){
                    if (programeList.get(k).id ==  articleItem.id){
                        indexPosition = k
                    }
                }
                centerLayoutManager.smoothScrollToPosition(
                    program_rv,
                    State(),
                    indexPosition - 1,
                    indexPosition
                )
                if (scorllFlag){
                    ToastUtil.showCustomView(context,"节目暂未开始\n请耐心等待")
                }
            }else if (programeList.get(indexPosition).playStatus == 1){
                // The limit excludes the trailing placeholder. If the next real program's start
                // has already passed, the live mark moves forward and the method returns after
                // scrolling, without playing in this call.
                if (indexPosition + 1 < programeList.size - 1){
                    var milliSeconds = getStringToDate(programeList.get(indexPosition + 1).startTime)
                    if (System.currentTimeMillis() > milliSeconds) {
                        programeList.get(indexPosition).playStatus = 2
                        programeList.get(indexPosition + 1).playStatus = 1
                        indexPosition += 1
                        component91Adapter.setNewData(programeList)
                        centerLayoutManager.smoothScrollToPosition(
                            program_rv,
                            State(),
                            indexPosition - 1,
                            indexPosition
                        )
                        return
                    }
                }
                radioSubtitle.setText("正在直播")
                radioTitle.setText(programeList.get(indexPosition).title)

                // The URL depends on virtualPlatform: "1" uses the URL unchanged, "4" drops
                // everything from "?", and any other value empties the URL and shows "cdn type
                // error".
                if (programeList.get(indexPosition).virtualPlatform.equals("1")){
                    articleItem.url = programeList.get(indexPosition).url
                }else if (programeList.get(indexPosition).virtualPlatform.equals("4")){
                    var url = programeList.get(indexPosition).url
                    if (url.contains("?")){
                        var substring = url.subSequence(0, url.indexOf("?"))
                        articleItem.url = substring.toString()
                    }else{
                        articleItem.url = url
                    }
                }else{
                    articleItem.url = ""
                    ToastUtil.show(context,"cdn类型错误")
                }
                startTime = getStringToDate(programeList.get(indexPosition).startTime)
                endTime = getStringToDate(programeList.get(indexPosition).endTime)
                articleItem.id = programeList.get(indexPosition).id
                articleItem.title = programeList.get(indexPosition).title
                if (!TextUtils.isEmpty(articleItem.url)){
                    // Plays only after user or auto interaction, only when this program is not
                    // already the shared playing one, and only when no scroll onto a not-started
                    // program is pending.
                    if (autoFlag) {
                        if (SecondNav.audioId != "_" + articleItem.id) {
                            if (toPlay > 0){
                                return
                            }
                            startPlay()
                        }
                    }
                }
            }else if (programeList.get(indexPosition).playStatus == 2){
                toPlay = 0
                radioSubtitle.setText("回听")
                radioTitle.setText(programeList.get(indexPosition).title)
                articleItem.id = programeList.get(indexPosition).id
                articleItem.title = programeList.get(indexPosition).title
                startTime = getStringToDate(programeList.get(indexPosition).startTime)
                endTime = getStringToDate(programeList.get(indexPosition).endTime)
                var delayTime = programeList.get(indexPosition).delayTime
                // delayTime is read as seconds and shifts the replay window earlier. With
                // delayTime "30", both lhs bounds become the program's start and end epoch
                // milliseconds minus 30000.
                var int = (delayTime.toInt()) * 1000
                if (programeList.get(indexPosition).virtualPlatform.equals("1")){
                    articleItem.url = programeList.get(indexPosition).url + "?" + "lhs_start=1&lhs_start_unix_ms_0=" + (startTime - int) + "&aliyunols=on&lhs_end_unix_ms_0="+(endTime-int)
                }else if (programeList.get(indexPosition).virtualPlatform.equals("4")){
                    var startTimeWs = getStringToDateWs(programeList.get(indexPosition).startTime)
                    var endTimeWs = getStringToDateWs(programeList.get(indexPosition).endTime)
                    if (AppFactoryGlobalConfig.getAppServerConfigInfo(context) != null && !TextUtils.isEmpty(AppFactoryGlobalConfig.getAppServerConfigInfo(context).wangsu)){
                        var url = programeList.get(indexPosition).url.replace("//","")
                        var originUrl = url.substring(0, url.indexOf("/"))
                        var newUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(context).wangsu
                        url = url.replace(originUrl,newUrl)
                        if (url.contains("?")){
                            var substring = url.subSequence(0, url.indexOf("?"))
                            articleItem.url = substring.toString()+"?wsStart="+startTimeWs.toLong()+"&wsEnd=" + endTimeWs.toLong()
                        }else{
                            articleItem.url = url+"?wsStart="+startTimeWs.toLong()+"&wsEnd=" + endTimeWs.toLong()
                        }
                    }else{
                        articleItem.url = programeList.get(indexPosition).url
                    }
                }else{
                    articleItem.url = ""
                    ToastUtil.show(context,"cdn类型错误")
                }
                if (!TextUtils.isEmpty(articleItem.url)){
                    if (autoFlag) {
                        if (SecondNav.audioId != "_" + articleItem.id) {
                            startPlay()
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses with the default time zone. If the text cannot be parsed, the current time is
     * returned instead of throwing.
     */
    fun getStringToDate(time:String):Long{
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//设置时间格式
        var date = Date()
        try{
            date = sdf.parse(time)
        }catch (e:ParseException){
            e.printStackTrace()
        }
        return date.time
    }

    /**
     * Gives the same instant in compact form, so a time of 10:30:05 ends in 103005. Unparseable
     * input falls back to the current time.
     */
    fun getStringToDateWs(time:String):String{
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//设置时间格式
        val simpleTimeFormat = SimpleDateFormat("yyyyMMddHHmmss")
        var date = Date()
        try{
            date = sdf.parse(time)
        }catch (e:ParseException){
            e.printStackTrace()
        }
        return simpleTimeFormat.format(date.time)
    }

    /**
     * The subscription is kept so destroy can dispose it. Errors and completion are ignored, and
     * the play button is enabled only when a response arrives.
     */
    fun getSuTitleData(channelId:Long) {
        HomeAudioApi.getSpiderCmsApiJson(context).getPlaySpecialList(context.getString(R.string.tenantid),
            channelId)
            .compose(TransUtils.fastJSonTransform(AudioProgrameBean::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<AudioProgrameBean>{
                override fun onSubscribe(d: Disposable) {
                    subtitleDisposable = d
                }

                override fun onNext(t: AudioProgrameBean) {
                    playBtn.isEnabled = true
                    t.data?.let {
                        if (it != null && it.size > 0){
                            // dealStatus runs on the raw list before padding, so status fixes are
                            // in place when the placeholders are added. The cursor resets to the
                            // first real slot, and scrollIndexItem runs 100 ms later once the
                            // adapter has the data.
                            programeList.clear()
                            programeList.add(AudioProgrameBean.DataBean())
                            dealStatus(it)
                            programeList.addAll(it)
                            programeList.add(AudioProgrameBean.DataBean())
                            component91Adapter.setNewData(programeList)
                            indexPosition = 1
                            program_rv.postDelayed({
                                scrollIndexItem()
                            },100)
                        }
                    }
                }

                override fun onError( e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Status 0 means not started, 1 live, 2 past. The item just before the first status-0 entry
     * becomes live unless it already is. If the first entry is status 0, get(-1) throws, the catch
     * swallows it, and nothing is marked live. If nothing is status 0, a past last
     * item becomes live.
     */
    private fun dealStatus(it: MutableList<AudioProgrameBean.DataBean>) {
        var index = 0
        // Statuses [2,2,0,0] make index 1 live and leave [2,1,0,0]. Statuses [2,1,0] return
        // unchanged on the first 0.
        for (i in it){
            if (i.playStatus == 0){
                try{
                    if (it.get(index - 1).playStatus == 1) {
                        return
                    }
                    it.get(index - 1).playStatus = 1
                    return
                }catch (e:Exception){
                    e.printStackTrace()
                    return
                }
            }
            index += 1
        }
        if (it != null && it.size > 0){
            if (it.get(it.size - 1).playStatus == 2){
                it.get(it.size - 1).playStatus = 1
            }
        }
    }

    /**
     * Moves the cursor to the first live program. If something is playing, the cursor moves
     * instead to the program matching the shared id and isPlaying becomes true. With neither
     * match, the cursor keeps its previous value. The subtitle is set to "live now" whatever the
     * status, and an instant jump precedes the smooth centering scroll.
     */
    fun scrollIndexItem(){
        for (i in 0 until programeList.size){
            if (programeList.get(i).playStatus == 1){
                articleItem.url = programeList.get(i).url
                articleItem.id = programeList.get(i).id
                articleItem.title = programeList.get(i).title
                indexPosition = i
                liveIndex = i
                break
            }
        }
        if (SecondNav.isPlay) {
            for (j in 0 until programeList.size){
                if (SecondNav.audioId == "_"+programeList.get(j).id){
                    articleItem.url = programeList.get(j).url
                    articleItem.id = programeList.get(j).id
                    articleItem.title = programeList.get(j).title
                    indexPosition = j
                    isPlaying = true
                    break
                }
            }
        }
        articleItem.url = programeList.get(indexPosition).url
        articleItem.id = programeList.get(indexPosition).id
        articleItem.title = programeList.get(indexPosition).title
        radioSubtitle.setText("正在直播")
        radioTitle.setText(programeList.get(indexPosition).title)
        program_rv.scrollToPosition(indexPosition)
        centerLayoutManager.smoothScrollToPosition(
            program_rv,
            State(),
            indexPosition - 1,
            indexPosition
        )
    }

    /**
     * Fills the fetched URL template according to cdn_code. "alicdn" inserts start and end in
     * milliseconds, "txcdn" inserts seconds elapsed since start, and "hb_cmcc" inserts start and
     * end in seconds, so 1,000,000 ms becomes 1000. Unknown codes leave articleItem.url as it was.
     */
    fun getLookBack(cdn_code:String,url:String,start_time: Long, end_time: Long){
        DataInvokeUtil.getLanmeLorApi().getLookBack(cdn_code,url,start_time,end_time,"radio",1)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                    var data = t.optJSONObject("data")
                    template = data.optString("template")
                    if (cdn_code.equals("alicdn")){
                        var replace =
                            template.replace("{0}", start_time.toString())
                                .replace("{1}", end_time.toString())
                        articleItem.url = replace
                    }else if (cdn_code.equals("txcdn")){
                        var replace =
                            template.replace("{0}", ((System.currentTimeMillis() - start_time) / 1000).toString())
                        articleItem.url = replace
                    }else if (cdn_code.equals("hb_cmcc")){
                        var replace =
                            template.replace("{0}", (start_time / 1000).toString())
                                .replace("{1}", (end_time / 1000).toString())
                        articleItem.url = replace
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Icons and isPlaying are updated later by the player's state callback, not here.
     */
    private fun pauseAudio() {
        APSHelper.pause(context)
    }

    /**
     * Needs a non-empty URL containing "http". It shows the loading indicator, records the shared
     * id and plays under task "_" plus the id, which is the key every callback filters on.
     * articleItem then gets type -1 and a fixed title before the floating window receives it.
     */
    fun startPlay(){
        var url = articleItem.url
        if (TextUtils.isEmpty(url)){
            return
        }

        if(!url!!.contains("http")){
            ToastUtil.showCustomView(itemView.context, "播放地址错误")
            return
        }
        playGifBtn.visibility = View.VISIBLE
        playBtn.visibility = View.INVISIBLE
        SecondNav.audioId = "_" + articleItem.id
        var musicEntity = MusicEntity("示例广播",
            url)
        APSHelper.play(context, "_" + articleItem.id,
            musicEntity
        )
        articleItem.type = -1
        articleItem.title = "示例广播"
        AudioFloatManager.getInstance(context).article = articleItem
        AudioFloatManager.getInstance(context).catalogItem = catalogItem
        // With overlay permission, the window's duration is computed. A live program runs until
        // the next start or, if that is empty, until the same day's timeEnd, so with a next start
        // of 11:00:00 at 10:45:00 the duration is 900000 ms. A past program gets its full length.
        if (PermissionUtils.checkPermission(context)){
            if (startTime != 0L && endTime != 0L){
                AudioFloatManager.getInstance(context).startType = 1
                if (programeList.get(indexPosition).playStatus == 1) {
                    try{
                        var programEndTime = programeList.get(indexPosition).endTime
                        var endTimeParts = programEndTime.split(" ")
                        var date = ""
                        date =
                            if (TextUtils.isEmpty(programeList.get(indexPosition + 1).startTime)) {
                                endTimeParts[0] + " " + programeList.get(indexPosition).timeEnd
                            } else {
                                programeList.get(indexPosition + 1).startTime
                            }
                        val milliSeconds = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).time
                        AudioFloatManager.getInstance(context).duration = milliSeconds - System.currentTimeMillis()
                    }catch (e:ParseException){
                        e.printStackTrace()
                    }
                }else{
                    AudioFloatManager.getInstance(context).duration = endTime - startTime
                }
            }
            AudioFloatManager.getInstance(context).show()
        }else{
            // Without permission, the request only appears from an Activity context. On approval
            // the same duration computation runs before the window is shown.
            if (context is Activity){
                AudioFloatManager.showPermissionAsk(context as Activity,object :OnPermissionResult{
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) {
                            if (startTime != 0L && endTime != 0L){
                                AudioFloatManager.getInstance(context).startType = 1
                                if (programeList.get(indexPosition).playStatus == 1) {
                                    try{
                                        var programEndTime = programeList.get(indexPosition).endTime
                                        var endTimeParts = programEndTime.split(" ")
                                        var date = ""
                                        date =
                                            if (TextUtils.isEmpty(programeList.get(indexPosition + 1).startTime)) {
                                                endTimeParts[0] + " " + programeList.get(indexPosition).timeEnd
                                            } else {
                                                programeList.get(indexPosition + 1).startTime
                                            }
                                        val milliSeconds = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).time
                                        AudioFloatManager.getInstance(context).duration = milliSeconds - System.currentTimeMillis()
                                    }catch (e:ParseException){
                                        e.printStackTrace()
                                    }
                                }else{
                                    AudioFloatManager.getInstance(context).duration = endTime - startTime
                                }
                            }
                            AudioFloatManager.getInstance(context).show()
                        }
                    }
                })
            }

        }
    }

    /**
     * Only clears the global player listener if a newer holder has not replaced it.
     */
    override fun destroy() {
        subtitleDisposable?.dispose()
        if (APSHelper.globalASPListener === aspListener) {
            APSHelper.globalASPListener = null
        }
        AudioFloatManager.getInstance(context).removeCloseListener(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Walks up from the card, stopping at the window's decor view, until it finds a view tagged
     * with a SecondNav, and caches that SecondNav's pager. Once a pager is cached, later calls
     * return at once.
     */
    private fun findXViewPager() {
        if(viewPager != null)return
        var parent: ViewParent? = null
        val activity = ViewUtils.searchTintContextHostActivity(context)
        parent = itemView.parent
        while (parent != null) {
            if (parent === activity?.window?.decorView) break
            if (parent is View) {
                if (parent.getTag(R.id.secondNavTag) != null) {
                    var secondNav = parent.getTag(R.id.secondNavTag) as SecondNav?
                    viewPager = secondNav?.viewPager
                    break
                }
            }
            parent = parent.parent
        }
    }

    /**
     * When the floating window closes, the card shows the plain paused button again.
     */
    override fun onEasyFloatClose() {
        playBtn.visibility = View.VISIBLE
        playGifBtn.visibility = View.GONE
        playBtn.setImageResource(R.mipmap.icon_radio_pause)
    }

    override fun onEasyFloatShow(isPlay: Boolean, title: String?) {
    }

    /**
     * Reports articleItem only while the card's root view counts as visible, and otherwise returns
     * null.
     */
    override fun getExposureArticles(): MutableList<ArticleItem>? {
        var aritcles:MutableList<ArticleItem> ?=  null;
        if(TXReportManager.getVisibility(rootView)){
            aritcles =  ArrayList()
            aritcles.add(articleItem)
        }
        return aritcles
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }
}
