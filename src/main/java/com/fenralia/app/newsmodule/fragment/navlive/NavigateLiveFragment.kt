/*
 * Shows a catalog's live channels with a week of dates, plays the chosen channel as a video or
 * audio live stream, and switches between live and replay of schedule items. initOther reads the
 * catalog and calls getDate. Its result builds the views and adapters through initappfacContent,
 * fills the channel lists and calls updateTableChannel, which fetches channel 0's details through
 * switchChannel and passes them to doLiveChannelPlayHandle. playVideoLive fills the shared
 * lineMap, cdnEncrypt and playVideoItem, and handleReplay later reads them to request a look-back
 * stream or put the live one back. A child NavigateLiveProgramFragment shows the schedule and is
 * kept in step through updateDate, while the isLive flag decides which of the live or replay watch
 * timers the watch_ and quit_ methods move.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.vrlib.MDVRLibrary
import com.blankj.utilcode.util.NetworkUtils
import com.fenralia.app.assembly.util.DateParse
import com.zalsatia.media.player.utils.auth.URLAuth
import com.fenralia.app.cloud.ijkplayersdk.obj.MediaMusicItem
import com.fenralia.app.controller.live.ProgramMod
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.activity.FragmentActivityBase
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.service.AudioItem
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.mmkv.MMKV
import com.utils.DeviceUtils
import com.utils.ToastUtil
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.interfaces.OnReturnBackClickListener
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Lifecycle hooks inherited from HqyNavFragment drive the page. initView and initOther build the
 * state view and start loading. choosed, unChosoed, onPause, onResume and onHiddenChanged pause or
 * resume playback. onDestroyView and onDestroy tear down listeners, timers, the player and the
 * child fragment.
 */
class NavigateLiveFragment : HqyNavFragment() {
    private var moreChannelLayout: View? = null
    private var dropDownChannelView: View? = null
    private var closeChannelList: View? = null
    /**
     * Nothing in this class changes pageIndex or perPageSize, so each load asks for the first page
     * of up to 200 channels, and the float-window check in getDate runs on every load.
     */
    private var pageIndex = 1
    private var perPageSize = 200
    private var navLiveDropDownListAdapter: NavLiveDropDownListAdapter? = null
    var dateAdapter: NavLiveProgramDateAdapter? = null
    private var channelTableAdapter: NavLiveChannelTableAdapter? = null
    /**
     * Redraws the drop-down channel list every 30 seconds without fetching anything. getDate
     * disposes the old ticker before starting a new one, so a retry does not stack tickers, and
     * onDestroy disposes the last one.
     */
    private var intervalDisposable: Disposable? = null
    private var videoPlayer: XPlayer? = null
    /**
     * Null until the first audio channel is played, because playAudioLive creates a new
     * AudioLiveView on every call. Calls on it are null-safe, so video-only use is fine.
     */
    private var audioPlayer: AudioLiveView? = null
    /**
     * Captured in getPlayBill's onSubscribe so that onDestroy can cancel a play-bill request that
     * is still running.
     */
    private var playBillDisposable: Disposable? = null

    /**
     * 节目单fragment
     */
    private var programFragment: NavigateLiveProgramFragment? = null
    /**
     * Set from the "catalog" argument in initOther. Its catid scopes the content-list request in
     * getDate and is sent as navigate_id in switchChannel.
     */
    private var catalog: CatalogItem? = null

    /**
     * 节目列表，节目单表
     */
    private var programList: List<ProgramListItem>? = null

    /**
     * <p>分享配置
     */
    var shareWrap: ShareWrap? = null
    /**
     * Taken from the stream JSON's cdnConfigEncrypt by playVideoLive or playAudioLive.
     * handleReplay passes it to URLAuth for the look-back request, and getLookBack attaches it to
     * the replay bit rate and audio item.
     */
    private var cdnEncrypt: String? = null
    /**
     * Read from the navigate style_other map in getDate. It is applied to the current audio view
     * and again to each new AudioLiveView in playAudioLive, so a later audio channel keeps the
     * same background.
     */
    private var radioImageUrl: String? = null
    /**
     * Maps each line title to its review (look-back) URL, in insertion order. handleReplay uses
     * only the first entry. Two lines with the same title keep only the later URL, while both
     * still get a bit rate in playVideoItem.
     */
    private var lineMap: MutableMap<String, String> = LinkedHashMap()
    /**
     * Loaded from the AUTO_PLAY preference in initappfacContent and set to true in playVideoLive
     * once a live item has been built.
     */
    private var isAutoPlay = false

    /**
     * 记录当前频道的视频触发播放，用于切换线路
     */
    private var playVideoItem: XVideoItem? = null
    /**
     * Set to true by doLiveChannelPlayHandle and to false by handleReplay. The watch and quit
     * methods use it to decide whether the live timer or the replay timer may move.
     */
    var isLive = false
    var isStartPlaybackLive = false  //回看计时是否已开始
    var isStartPlayLive = false  //直播计时是否已开始
    /**
     * The start stamp is taken when the live stream reaches the prepared state. The end stamp
     * equals the start until quit_tv_live overwrites it with the leave time.
     */
    var mTyReportStartPlayTime: Long = 0
    var mTyReportEndPlayTime: Long = 0
    /**
     * Replay counterparts of the live stamps, moved by watch_tv_playback and quit_tv_playback.
     */
    var mTyReportStartPlaybackTime: Long = 0
    var mTyReportEndPlaybackTime: Long = 0
    /**
     * Runs on the main looper and advances replay to the next schedule item. handleReplay sends
     * message 1 with arg1 set to the index of the item just started, delayed until that item
     * should end.
     */
    private val updateHandle: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                programList?.let {
                    if (it.size > 0) {
                        // Moves on only while a later item exists. With 5 items, arg1 3 plays item
                        // 4, and arg1 4 is the last item, so any queued advance is dropped and
                        // playback stays put.
                        if (msg.arg1 < it.size - 1) {
                            handleReplay(it[msg.arg1 + 1])
                        } else {
                            removeMessages(1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Position of the item handleReplay last started inside programList, found by matching id. It
     * becomes the handler message's arg1. It stays at its old value when the id is not found.
     */
    var index = 0
    var programListItem: ProgramListItem? = null
    /**
     * Recorded by unChooseHandle so that choosed resumes playback only when something was playing
     * before the page was left or hidden.
     */
    private var beforeIsPlay = false
    /**
     * Cleared while the fragment is hidden. The prepared-state callback checks it and pauses the
     * new stream instead of resuming it, so a stream that loads in the background stays silent.
     */
    var fragmentIsVisiable = true

    /**
     * 当前直播频道详情
     */
    var mCurrentLiveArticleItem: ArticleItem? = null
    override fun getLayoutResID(): Int {
        return R.layout.navigate_livefragment
    }

    /**
     * The player starts muted and does not resume by itself. The page shows the loading state
     * until getDate's result arrives.
     */
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        videoPlayer = findViewById(R.id.videoPlayer) as XPlayer?
        videoPlayer?.onResumePlay = false
        videoPlayer?.playWithMute = true
        videoPlayer?.prepareView?.fadeOutAnimMoment = 2
        initStateView()
        shareWrap = ShareWrap(requireContext(), false)
        shareWrap?.setShowFunctionNoCollection(true)
        showStateView(TYPE_LOADING, false)
        retryTips?.setOnClickListener {
            // Retrying while already loading, or without a connection, would start a second
            // request or fail at once, so the tap is ignored in both cases.
            if (currentState != TYPE_LOADING && NetworkUtils.isConnected()) {
                showStateView(TYPE_LOADING, false)
                getDate()
            }
        }
    }

    override fun initOther() {
        super.initOther()
        // The catalog must be read before getDate, which takes the category id from it.
        catalog = fragmentArguments.getParcelable("catalog")
        getDate()
    }

    /**
     * <p>(获取回看地址)
     */
    private fun getLookBack(
        address: String,
        cdnEncryptCode: String?,
        start_time: Long,
        end_time: Long
    ) {
        // Builds the look-back request. cdn_code is sent only when a code exists, and end_time is
        // left out when it is 0, which handleReplay passes when it has a player start time but no
        // end. A successful reply with a non-empty url becomes a single "standard" bit rate for
        // the video player and a one-item list for the audio view. A reply with state false
        // changes nothing, and an empty url or a failed request shows a snackbar.
        val map: MutableMap<String, Any> = HashMap()
        map["url"] = address
        if (!TextUtils.isEmpty(cdnEncryptCode)) {
            map["cdn_code"] = cdnEncryptCode.toString()
        }
        map["start_time"] = start_time
        if (end_time != 0L) {
            map["end_time"] = end_time
        }
        DataInvokeUtil.lanmeLorApi.getLookBack(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    // The reply can arrive after the fragment has left its activity. activity is
                    // checked first because requireActivity throws when it is detached.
                    if (activity == null || requireActivity().isFinishing
                        || requireActivity().isDestroyed || isDispose) {
                        return
                    }
                    if (jsonObject.optBoolean("state")) {
                        val dataObject = jsonObject.optJSONObject("data")
                        val url = dataObject?.optString("url")
                        if (dataObject != null && !url.isNullOrEmpty()) {
                            val videoItem = XVideoItem()
                            videoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                            videoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                            val bitRate = XVideoBitRate(
                                getString(R.string.standard_quility),
                                url,
                                cdnEncrypt
                            )
                            videoItem.bitRates.add(bitRate)
                            videoPlayer?.addVideoItem(videoItem)
                            if (DeviceUtils.isCus(requireContext())) {
                                videoPlayer?.setDolbySwitchViewState(true, null)
                            }
                            // Puts the bottom control into its playing-back state. The live branch
                            // of handleReplay sets this back to false.
                            videoPlayer?.bottomControl?.setPlayingBack(true)
                            // The same url is handed to the audio view when one exists. The safe
                            // call skips this while only video has been played.
                            audioPlayer?.setData(java.util.ArrayList<MediaMusicItem>(1)
                                .also { mediaMusicItems ->
                                    mediaMusicItems.add(AudioItem().apply {
                                        this.url = url
                                        this.cdnEncrypt = this@NavigateLiveFragment.cdnEncrypt
                                        this.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                                        this.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                                    })
                                })
                        } else {
                            ViewUtils.showSnackBar(mRootView, R.string.getplaybackurlerror)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing
                        || requireActivity().isDestroyed || isDispose) {
                        return
                    }
                    ViewUtils.showSnackBar(mRootView, R.string.getplaybackurlerror)
                }

                override fun onComplete() {}
            })
    }

    private fun getDate() {
        // Requests the catalog's channels and week dates. The map step runs on the IO thread,
        // parses NavLiveData and rewrites each week date from an eight-digit yyyyMMdd string to
        // MM/dd for display. The UI work happens in onNext on the main thread.
        val catlogId = catalog?.getCatid()
        val optionMap: MutableMap<String, String> = HashMap()
        optionMap["no_content"] = "1"
        optionMap["client"] = "android"
        optionMap["page"] = pageIndex.toString()
        optionMap["perPage"] = perPageSize.toString()
        DataInvokeUtil.lanmeLorApi.getContentList(catlogId.toString(), optionMap)
            .map(object : Function<Response<JSONObject>, NavLiveData?> {
                @Throws(Exception::class)
                override fun apply(response: Response<JSONObject>): NavLiveData {
                    // Both formatters are created inside apply because SimpleDateFormat is not
                    // thread-safe, and this step runs on an IO worker thread.
                    val mySimpleDateFormat0 = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                    val mySimpleDateFormat1 = SimpleDateFormat("MM/dd", Locale.CHINA)
                    val navLiveData = NavLiveData()
                    val jsonObject = response.body()
                    navLiveData.readFromJson(jsonObject)
                    // A date that does not parse throws here, and the error is then handled by the
                    // onErrorReturn step below.
                    if (navLiveData.state && navLiveData.weekList != null) {
                        for (weekItem in navLiveData.weekList!!) {
                            weekItem.date_format =
                                mySimpleDateFormat1.format(mySimpleDateFormat0.parse(weekItem.date))
                        }
                    }
                    return navLiveData
                }
            })
            .onErrorReturn(object : Function<Throwable, NavLiveData?> {
                @Throws(Exception::class)
                override fun apply(throwable: Throwable): NavLiveData? {
                    return null
                }
            })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<NavLiveData?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(navLiveData: NavLiveData) {
                    if (activity == null || requireActivity().isFinishing
                        || requireActivity().isDestroyed || isDispose) {
                        return
                    }
                    val jsonObject = navLiveData.orginData
                    val dataObject = jsonObject?.optJSONObject("data")
                    // On the first page, the float window is shown when the data carries float
                    // fields and hidden otherwise.
                    if (pageIndex == 1) {
                        if (FloatButtonGroup.haveFloatField(dataObject)) {
                            initFloatWin(dataObject)
                        } else {
                            hideFloatWin()
                        }
                    }
                    // Builds fresh adapters on every load. The week list added below therefore
                    // starts from an empty adapter, and a retry does not duplicate dates.
                    initappfacContent()
                    // The channel table gets the list first, and updateTableChannel starts playing
                    // channel 0. The drop-down then mirrors the same items and selection.
                    if (navLiveData.articleList.size > 0) {
                        channelTableAdapter!!.getData().clear()
                        channelTableAdapter!!.getData().addAll(navLiveData.articleList)
                        updateTableChannel()
                        navLiveDropDownListAdapter!!.getData().clear()
                        navLiveDropDownListAdapter!!.getData().addAll(channelTableAdapter!!.getData())
                        navLiveDropDownListAdapter!!.selectedIndex = channelTableAdapter!!.selectedIndex
                        requireView().findViewById<RecyclerView>(R.id.mRecyclerView3)
                            .setAdapter(navLiveDropDownListAdapter)
                        requireView().findViewById<RecyclerView>(R.id.mRecyclerView3)
                            .scrollToPosition(channelTableAdapter!!.selectedIndex)
                    }
                    if (navLiveData.weekList != null && navLiveData.weekList!!.isNotEmpty()) {
                        dateAdapter!!.getData().addAll(navLiveData.weekList!!)
                        // updateDateList selects today's entry when it is present, and that
                        // selection is read just below.
                        updateDateList()
                    }
                    // The schedule fragment starts with the first channel and the selected date.
                    // The date is read from weekList at the adapter's index, which works because
                    // the adapter was empty before weekList was appended.
                    if (navLiveData.weekList != null && navLiveData.weekList!!.isNotEmpty()) {
                        if (navLiveData.articleList != null && navLiveData.articleList.isNotEmpty()) {
                            val vid = navLiveData.articleList[0].vid
                            val date = navLiveData.weekList!![dateAdapter!!.selectedIndex].date
                            if (!date.isNullOrEmpty() && channelTableAdapter!!.getItem(0) != null) {
                                addProgramListFragment(
                                    "" + vid,
                                    date,
                                    "" + channelTableAdapter!!.getItem(0).getId(),
                                    channelTableAdapter!!.getItem(0).getTitle(),
                                    navLiveData.articleList[0]
                                )
                            }
                        }
                    }
                    val navigateMap = navLiveData.navigate
                    // radio_bitmap is read from the style_other map, which is expected to be a
                    // HashMap. Any other type throws here.
                    if (navigateMap != null && navigateMap["style_other"] != null) {
                        radioImageUrl =
                            (navigateMap["style_other"] as HashMap<*, *>)["radio_bitmap"] as String?
                        audioPlayer?.setBackgroundImageUrl(radioImageUrl)
                    }
                    // Schedules for all channels load separately, so the lists can appear before
                    // their play bills arrive.
                    getPlayBill(navLiveData.articleList)
                    closeStateView()
                }

                override fun onError(throwable: Throwable) {
                    if (activity == null || requireActivity().isFinishing
                        || requireActivity().isDestroyed || isDispose) {
                        return
                    }
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }

                override fun onComplete() {}
            })
        intervalDisposable?.dispose()
        intervalDisposable = Observable.interval(30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { navLiveDropDownListAdapter?.notifyDataSetChanged() }
    }

    /**
     * 获取节目单数据
     */
    @SuppressLint("CheckResult")
    private fun getPlayBill(list: List<ArticleItem>) {
        // Builds the play-bill request body. Each distinct vid appears once, and the later item
        // wins on duplicates. The type defaults to 1 and is replaced by the video JSON's
        // liveSourceType when that JSON parses. Items "a" with video {"liveSourceType":2} and "b"
        // with no video give [{"vid":"a","live_source_type":2},{"vid":"b","live_source_type":1}],
        // in HashMap order.
        Observable.create { emitter: ObservableEmitter<String> ->
            val map: MutableMap<String, Int> = HashMap()
            for (item in list) {
                if (!TextUtils.isEmpty(item.vid)) {
                    map[item.vid] = 1
                    if (!TextUtils.isEmpty(item.video)) {
                        try {
                            map[item.vid] = JSONObject(item.video).optInt("liveSourceType", 1)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            val json = JSONArray()
            for ((key, value) in map) {
                val childJson = JSONObject()
                childJson.put("vid", key)
                childJson.put("live_source_type", value)
                json.put(childJson)
            }
            emitter.onNext(json.toString())
        }
            .flatMap(object : Function<String, Observable<Response<JSONObject>>> {
                @Throws(Exception::class)
                override fun apply(s: String): Observable<Response<JSONObject>> {
                    return DataInvokeUtil.lanmeLorApi.getPlayBillMultiple(s)
                }
            })
            .map(object : Function<Response<JSONObject>, Map<String, List<XPlayBill>>?> {
                @SuppressLint("SimpleDateFormat")
                @Throws(Exception::class)
                override fun apply(response: Response<JSONObject>): Map<String, List<XPlayBill>>? {
                    val mySimpleDateFormat1 = SimpleDateFormat("HH:mm", Locale.CHINA)
                    // A missing body throws here. onErrorReturn then produces null, which arrives
                    // as an error, and the empty onError leaves the previously shown play bills
                    // unchanged.
                    val jsonObject = response.body()!!
                    val map: MutableMap<String, List<XPlayBill>> = HashMap()
                    if (jsonObject.optBoolean("state")) {
                        val dataObject = jsonObject.optJSONObject("data")
                        if (dataObject != null) {
                            val dataObjectMeta = dataObject.optJSONArray("meta")
                            if (dataObjectMeta != null) {
                                for (i in 0 until dataObjectMeta.length()) {
                                    val obj = dataObjectMeta.optJSONObject(i)
                                    if (obj != null) {
                                        val list: MutableList<XPlayBill> = ArrayList()
                                        val playBills = obj.optJSONArray("playbill")
                                        if (playBills != null) {
                                            if (playBills.length() > 0) {
                                                val billItem = playBills.optJSONObject(0)
                                                    .optJSONArray("playbill")
                                                if (billItem != null) {
                                                    for (billIdx in 0 until billItem.length()) {
                                                        val xPlayBill = XPlayBill()
                                                        val billItemObject =
                                                            billItem.optJSONObject(billIdx)
                                                        xPlayBill.name = billItemObject.optString("Name")
                                                        xPlayBill.starttime = billItemObject.optString("starttime")
                                                        xPlayBill.endtime = billItemObject.optString("endtime")
                                                        xPlayBill.startStamp =
                                                            billItemObject.optLong("starttimestamp") * 1000
                                                        xPlayBill.endStamp =
                                                            billItemObject.optLong("endtimestamp") * 1000
                                                        xPlayBill.start_format =
                                                            mySimpleDateFormat1.format(xPlayBill.startStamp)
                                                        xPlayBill.end_format =
                                                            mySimpleDateFormat1.format(xPlayBill.endStamp)
                                                        list.add(xPlayBill)
                                                    }
                                                }
                                            }
                                        }
                                        val vid = obj.optString("vid")
                                        map[vid] = list
                                    }
                                }
                            }
                        }
                    }
                    return map
                }
            })
            .onErrorReturn(object : Function<Throwable, Map<String, List<XPlayBill>>?> {
                @Throws(Exception::class)
                override fun apply(throwable: Throwable): Map<String, List<XPlayBill>>? {
                    return null
                }
            })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Map<String, List<XPlayBill>>?> {
                override fun onSubscribe(d: Disposable) {
                    playBillDisposable = d
                }

                // The new map replaces all previous play bills instead of merging with them, so a
                // channel that has dropped out of the reply loses its entries.
                override fun onNext(map: Map<String, List<XPlayBill>>) {
                    navLiveDropDownListAdapter?.channelPlayBills?.clear()
                    navLiveDropDownListAdapter?.channelPlayBills?.putAll(map)
                    navLiveDropDownListAdapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun initappfacContent() {
        // Finds the channel views and creates every adapter. Because getDate calls this on each
        // load, the listeners below are wired to the newest adapters.
        dropDownChannelView = findViewById(R.id.dropDownChannelView)
        closeChannelList = findViewById(R.id.closeChannelList)
        moreChannelLayout = findViewById(R.id.moreChannelLayout)
        navLiveDropDownListAdapter = NavLiveDropDownListAdapter(requireActivity())
        // Opening the drop-down copies the table's current channels and selection, so it always
        // matches the table at the moment it opens.
        moreChannelLayout?.setOnClickListener {
            dropDownChannelView?.setVisibility(View.VISIBLE)
            navLiveDropDownListAdapter!!.getData().clear()
            navLiveDropDownListAdapter!!.getData().addAll(channelTableAdapter!!.getData())
            navLiveDropDownListAdapter!!.selectedIndex = channelTableAdapter!!.selectedIndex
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView3)
                .setAdapter(navLiveDropDownListAdapter)
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView3)
                .scrollToPosition(channelTableAdapter!!.selectedIndex)
        }

        // Closing also empties the drop-down data and detaches its adapter. This listener runs
        // after each channel choice as well.
        val closeListener = View.OnClickListener {
            dropDownChannelView?.setVisibility(View.GONE)
            navLiveDropDownListAdapter!!.getData().clear()
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView3).setAdapter(null)
        }
        closeChannelList?.setOnClickListener(closeListener)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView3)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        videoPlayer?.prepareView?.fadeOutAnimMoment = 2
        // Returning from replay searches programList for the first item whose state is LIVE,
        // replays it, and selects that item's date. When there is no such item, nothing changes.
        videoPlayer?.bottomControl?.setOnReturnBackClickListener(object : OnReturnBackClickListener {
            override fun onReturnBackClicked() {
                // 如果是直播则跳到直播流
                var listItem: ProgramListItem? = null
                if (programList != null) {
                    for (i in programList!!.indices) {
                        val itemState = ProgramListItem.getItemState(programList!![i])
                        if (ProgramListItem.GuideItemState.LIVE == itemState) {
                            listItem = programList!![i]
                            break
                        }
                    }
                }
                if (listItem != null) {
                    handleReplay(listItem)
                }
                if (listItem != null) {
                    setPlayingStartTime(listItem.startLong)
                }
            }
        })
        videoPlayer?.hideTitleBackViewWhenInNormalState()
        val defaultMMKV = MMKV.defaultMMKV()
        // The stored preference decides autoplay for the first stream. It is false when it has
        // never been saved.
        isAutoPlay = defaultMMKV.decodeBool("AUTO_PLAY", false)
        videoPlayer?.autoPlay = isAutoPlay
        videoPlayer?.setOnTitleMoreClickListener {
            // Shares the current live channel. An empty CatalogItem is passed because the share
            // does not depend on this catalog.
            shareWrap?.init(mCurrentLiveArticleItem, CatalogItem())
            shareWrap?.show(mRootView)
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView1)
            .setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView2)
            .setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        dateAdapter = NavLiveProgramDateAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).setAdapter(dateAdapter)
        dateAdapter!!.setItemClickListener { position, _, _ ->
            if (position != dateAdapter!!.selectedIndex) {
                val weekItem = dateAdapter!!.getItem(position)
                dateAdapter!!.selectedIndex = position
                val articleItem: ArticleItem? =
                    if (channelTableAdapter!!.getData().size > 0)
                        channelTableAdapter!!.getData()[channelTableAdapter!!.selectedIndex]
                    else null
                if (articleItem != null) {
                    programFragment?.updateDate(
                        articleItem,
                        articleItem.vid ?: "",
                        "" + weekItem.date,
                        false,
                        "" + articleItem.id,
                        articleItem.title ?: ""
                    )
                }
            }
        }
        channelTableAdapter = NavLiveChannelTableAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView2).setAdapter(channelTableAdapter)
        // Shared by the channel table and the drop-down. Tapping the current channel only closes
        // the drop-down. Otherwise both selections follow the tap, the channel restarts through
        // switchChannel, and the schedule is created if missing and then updated with true for the
        // new channel on the selected date.
        val channelClickListener = { position: Int, _: Boolean, baseAdapter: BaseRecyclerAdapter<*> ->
            if (position == channelTableAdapter!!.selectedIndex) {
                closeListener.onClick(null)
            } else {
                channelTableAdapter!!.selectedIndex = position
                navLiveDropDownListAdapter!!.selectedIndex = position
                switchChannel(channelTableAdapter!!.getItem(position))
                val weekItem = dateAdapter!!.getItem(dateAdapter!!.selectedIndex)
                if (null == programFragment) {
                    addProgramListFragment(
                        channelTableAdapter!!.getItem(position).getVid(),
                        weekItem.date!!,
                        "" + channelTableAdapter!!.getItem(position).getId(),
                        channelTableAdapter!!.getItem(position).getTitle(),
                        channelTableAdapter!!.getItem(position)
                    )
                }
                programFragment?.updateDate(
                    channelTableAdapter!!.getItem(position),
                    channelTableAdapter!!.getItem(position).getVid(),
                    "" + weekItem.date,
                    true,
                    "" + channelTableAdapter!!.getItem(position).getId(),
                    channelTableAdapter!!.getItem(position).getTitle()
                )
                // A choice made in the drop-down may be off-screen in the horizontal table, so the
                // table scrolls to it.
                if (baseAdapter is NavLiveDropDownListAdapter) {
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerView2)
                        .scrollToPosition(position)
                }
                closeListener.onClick(null)
            }
        }
        channelTableAdapter!!.setItemClickListener(channelClickListener)
        navLiveDropDownListAdapter!!.setItemClickListener(channelClickListener)
    }

    /**
     * <p>切换频道[ArticleItem]类型
     */
    private fun switchChannel(articleItem: ArticleItem) {
        // Stops the current audio and pauses the video before fetching the channel's details, so
        // the old stream does not keep playing while the request is pending.
        audioPlayer?.stop()
        videoPlayer?.pause()
        val navigateId: MutableMap<String, String> = HashMap()
        navigateId["client"] = "android"
        navigateId["navigate_id"] = "${catalog?.getCatid()}"
        DataInvokeUtil.lanmeLorApi.getArticleById("" + articleItem.id, navigateId)
            .map(object : Function<Response<JSONObject>, ArticleItemReciver?> {
                override fun apply(response: Response<JSONObject>): ArticleItemReciver? {
                    val reciver = ArticleItemReciver()
                    reciver.readFromJson(response.body())
                    return reciver
                }
            })
            .onErrorReturn(object : Function<Throwable, ArticleItemReciver?> {
                override fun apply(throwable: Throwable): ArticleItemReciver? {
                    return null
                }
            })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleItemReciver?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(articleItemReciver: ArticleItemReciver) {
                    // view is checked too, because playback adds players into this fragment's view
                    // hierarchy.
                    if (view == null || activity == null || requireActivity().isFinishing
                        || requireActivity().isDestroyed || isDispose) {
                        return
                    }
                    // Clears the previous channel's live item. If the new channel is audio or
                    // fails, handleReplay's live branch then has nothing stale to re-add.
                    playVideoItem = null
                    doLiveChannelPlayHandle(articleItemReciver.articleItem)
                }

                override fun onError(e: Throwable) {
                    // Reached through the null from onErrorReturn, which RxJava 2 treats as an
                    // error, as well as through the request's own failures.
                    showErrorView()
                }

                override fun onComplete() {}
            })
    }

    /**
     * 显示错误类型tips
     */
    private fun showErrorView() {
        // Clears the poster, puts the player into its external-error state and tells the user that
        // the stream could not be loaded.
        videoPlayer?.prepareView?.mThumb?.setImageDrawable(null)
        videoPlayer?.onExternalError()
        ViewUtils.showSnackBar(mRootView, R.string.getlivestreamerror)
    }

    /**
     * <p>视频直播
     */
    private fun playVideoLive(articleItem: ArticleItem) {
        // Moves the single shared player into the container, first clearing any audio view. It
        // then parses the stream JSON and builds one bit rate per line, recording each line's
        // review URL in lineMap. An empty line list or any exception shows the error view.
        requireView().findViewById<FrameLayout>(R.id.videoPlayerContainer).removeAllViews()
        videoPlayer?.setVisibility(View.VISIBLE)
        requireView().findViewById<FrameLayout>(R.id.videoPlayerContainer)
            .addView(videoPlayer)
        try {
            setVideoPlayerListener()
            val liveObject = JSONObject(articleItem.video)
            val liveArr = VideoAddressGet.getAddress(liveObject)
            if (liveArr == null || liveArr.length() <= 0) {
                showErrorView()
                return
            }
            //清除残留
            videoPlayer?.release()
            videoPlayer?.prepareView?.fadeOutAnimMoment = 2
            videoPlayer?.setPoster(
                liveObject.optString("poster", ""),
                ContextCompat.getDrawable(requireContext(), R.drawable.cctv7_loading_img)
            )
            playVideoItem = XVideoItem()
            playVideoItem!!.videoTitle = articleItem.title
            playVideoItem!!.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
            playVideoItem!!.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
            cdnEncrypt = liveObject.optString("cdnConfigEncrypt")
            //拼接直播地址
            lineMap.clear()
            for (index in 0 until liveArr.length()) {
                val lineObj = liveArr.optJSONObject(index)
                val title = lineObj.optString("title") //线路名称
                val url = lineObj.optString("url") //直播地址
                val reviewUrl = lineObj.optString("reviewUrl") //回看地址
                lineMap[title] = reviewUrl
                val bitRate = XVideoBitRate(
                    title,
                    url,
                    liveObject.optString("cdnConfigEncrypt")
                )
                playVideoItem!!.bitRates.add(bitRate)
            }
            // Tells the schedule fragment that the next play is the first for this channel.
            programFragment?.isFirstPlay = true
            if (playVideoItem!!.bitRates.size > 0) {
                videoPlayer?.addVideoItem(playVideoItem!!)
                if (DeviceUtils.isCus(requireContext())) {
                    videoPlayer?.setDolbySwitchViewState(true, null)
                }
            }
            isAutoPlay = true
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "" + e.message)
            showErrorView()
        }
    }

    /**
     * <p>电台直播
     */
    private fun playAudioLive(articleItem: ArticleItem?) {
        // Replaces whatever is in the container with a new audio view. A null item or audio JSON
        // missing the "ANDROID" array, a url or cdnConfigEncrypt shows the audio error, because
        // getString and getJSONArray throw where the video path uses opt calls.
        requireView().findViewById<FrameLayout>(R.id.videoPlayerContainer).removeAllViews()
        KillMusicUtils.stopAPS(requireActivity())
        audioPlayer = AudioLiveView(requireContext())
        audioPlayer?.setBackgroundImageUrl(radioImageUrl)
        requireView().findViewById<FrameLayout>(R.id.videoPlayerContainer)
            .addView(audioPlayer)
        if (articleItem == null) {
            audioPlayer?.showPlayError()
            return
        }
        audioPlayer?.setLogo(articleItem.logo)
        try {
            val audioJson = JSONObject(articleItem.audio)
            val jsonArray = audioJson.getJSONArray("ANDROID")
            cdnEncrypt = audioJson.getString("cdnConfigEncrypt")
            val mediaMusicItems: MutableList<MediaMusicItem> = ArrayList()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                mediaMusicItems.add(AudioItem().apply {
                    url = jsonObject.getString("url")
                    this.cdnEncrypt = this@NavigateLiveFragment.cdnEncrypt
                    cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                    cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                })
            }
            audioPlayer?.setData(mediaMusicItems)
        } catch (e: JSONException) {
            audioPlayer?.showPlayError()
        }
    }

    /**
     * <p>直播频道根据类型处理
     */
    private fun doLiveChannelPlayHandle(articleItem: ArticleItem?) {
        // The item and isLive are recorded even for a null item. Type 3 plays as video and type 10
        // as audio, and other types leave the container as it is.
        mCurrentLiveArticleItem = articleItem
        isLive = true
        if (articleItem == null) {
            showErrorView()
            return
        }
        when (articleItem.type) {
            3 -> {
                /**
                 * 记录直播播放
                 */
                view_tv_page(mCurrentLiveArticleItem)
                playVideoLive(articleItem)
            }
            10 -> playAudioLive(articleItem)
        }
    }

    /**
     * 更新日期列表
     */
    private fun updateDateList() {
        // Selects the entry whose yyyyMMdd date equals today. The loop does not stop early, so if
        // several entries match, the last one wins. When none match, the adapter keeps its
        // existing selection.
        val date = Date()
        val mySimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val todayString = mySimpleDateFormat.format(date)
        // 选中与今天日期相同的一项
        val find = { index: Int, weekItem: NavDateItem ->
            val isToday = todayString == weekItem.date
            if (isToday) {
                dateAdapter!!.selectedIndex = index
            }
            isToday
        }
        val data = dateAdapter!!.getData()
        for (i in data.indices) {
            find(i, data[i])
        }
        dateAdapter?.notifyDataSetChanged()
        // Scrolling is posted so that it runs after the RecyclerView has laid out the data it was
        // just notified about.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).post(Runnable {
            if (dateAdapter!!.getData().size > 0) {
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView1)
                    .scrollToPosition(dateAdapter!!.selectedIndex)
            }
        })
    }

    /**
     * 更新频道列表
     */
    private fun updateTableChannel() {
        // After a load, the first channel in the table starts playing.
        channelTableAdapter?.notifyDataSetChanged()
        if (channelTableAdapter!!.getData().size > 0) {
            switchChannel(channelTableAdapter!!.getItem(0))
        }
    }

    /**
     * 添加节目单
     */
    private fun addProgramListFragment(
        videoId: String,
        date: String,
        contentId: String,
        channelName: String,
        item: ArticleItem
    ) {
        // The five arguments become the child's bundle. commitNowAllowingStateLoss runs the
        // transaction at once, so callers can use programFragment straight away and no exception
        // is thrown after the state has been saved.
        programFragment = NavigateLiveProgramFragment()
        val bundle = Bundle()
        bundle.putString("VideoId", videoId)
        bundle.putParcelable("ArticleItem", item)
        bundle.putString("Date", date)
        bundle.putString("ContentID", contentId)
        bundle.putString("ChannelName", channelName)
        programFragment!!.setArguments(bundle)
        childFragmentManager.beginTransaction().add(R.id.appfacProgramList, programFragment!!)
            .commitNowAllowingStateLoss()
    }

    override fun choosed() {
        super.choosed()
        // Only what unChooseHandle found playing is resumed, so a stream the user had paused stays
        // paused.
        if (beforeIsPlay) {
            videoPlayer?.resume()
            audioPlayer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the activity has the same effect as leaving the tab.
        unChooseHandle()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on return only when this tab is the chosen one.
        if (hadChoosed) {
            choosed()
        }
    }

    override fun unChosoed() {
        super.unChosoed()
        unChooseHandle()
    }

    /**
     * Both players are paused together, and the flag records whether either of them was playing,
     * for choosed and for nothing else.
     */
    private fun unChooseHandle() {
        val isPlaying = videoPlayer?.isPlaying() == true || audioPlayer?.isPlaying() == true
        if (isPlaying) {
            beforeIsPlay = true
            videoPlayer?.pause()
            audioPlayer?.pause()
        } else {
            beforeIsPlay = false
        }
    }

    override fun onDestroyView() {
        (requireActivity() as? FragmentActivityBase)?.let { fragmentActivityBase ->
            fragmentActivityBase.setOnKeyCodeListener(null, true)
        }
        dateAdapter?.setItemClickListener(null)
        channelTableAdapter?.setItemClickListener(null)
        navLiveDropDownListAdapter?.setItemClickListener(null)
        closeChannelList?.setOnClickListener(null)
        quit_tv_playback()
        quit_tv_live(mCurrentLiveArticleItem)
        super.onDestroyView()
    }

    /**
     * Disposes both subscriptions. The player is then unhooked from network callbacks, its ad
     * countdown, preloading, the VR library, the lifecycle and EventBus before it is released. The
     * child fragment is removed, and every pending handler message is dropped so that no advance
     * fires after destruction.
     */
    override fun onDestroy() {
        intervalDisposable?.dispose()
        playBillDisposable?.dispose()
        videoPlayer?.let { player ->
            player.connectivityEngine.unregisterNetworkChangeListener()
            if (player.adImageView != null) {
                player.adImageView?.cancelCountDown()
            }
            if (player.cdnUrl != null) {
                player.preloadManager.removePreloadTask(player.cdnUrl)
            }
            if (player.vRLibrary != null)
            (player.vRLibrary as MDVRLibrary).onDestroy()
            if (context is LifecycleOwner) {
                (context as LifecycleOwner?)!!.getLifecycle().removeObserver(player)
            }
            player.release()
            if (EventBus.getDefault().isRegistered(player)) {
                EventBus.getDefault().unregister(player)
            }
        }
        audioPlayer?.stop()
        programFragment?.let { programFragment ->
            childFragmentManager.beginTransaction().remove(programFragment)
                .commitNowAllowingStateLoss()
        }
        updateHandle.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment pauses playback and makes newly prepared streams stay paused.
        // Showing it again only clears that flag and resumes nothing.
        if (hidden) {
            fragmentIsVisiable = false
            unChooseHandle()
        } else {
            fragmentIsVisiable = true
        }
    }

    /**
     * <p>处理事件
     */
    internal fun handleReplay(item: ProgramListItem) {
        // Closes the open timers and switches to replay mode for the item. It then schedules the
        // advance to the next item, works out whether the item is live or a replay, and loads the
        // matching stream, but only when the item's isPlaying flag is non-zero. Any exception is
        // printed and ignored.
        quit_tv_playback()
        quit_tv_live(mCurrentLiveArticleItem)
        programListItem = item
        isLive = false
        programFragment?.freshAdapter(item)
        try {
            updateHandle.removeMessages(1)
            if (programList != null) {
                for (i in programList!!.indices) {
                    if (programList!![i].getId() == item.getId()) {
                        index = i
                        break
                    }
                }
            }
            // Delay until the advance. A finished item or one that has not started waits its full
            // length, and a running item waits for what is left. For an item from 10:00 to 10:30
            // started at 10:10, diff is 20 minutes, and message 1 with arg1 = index then starts
            // the next item. A zero or negative length schedules nothing.
            updateHandle.postDelayed(Runnable {
                val ts = System.currentTimeMillis()
                val sd = DateParse.parseDate(item.starttime, null)
                val ed = DateParse.parseDate(item.endtime, null)
                var diff: Long
                diff = if (ts > ed.time) {
                    ed.time - sd.time
                } else if (ts > sd.time) {
                    ed.time - ts
                } else {
                    ed.time - sd.time
                }
                if (diff > 0) {
                    val msg = Message()
                    msg.what = 1
                    msg.arg1 = index
                    updateHandle.sendMessageDelayed(msg, diff)
                }
            }, 0)
            videoPlayer?.release()
            val itemState: ProgramListItem.GuideItemState
            // A positive playerStart that is already past means replay, and one still in the
            // future means live. -1 forces live. Any other value falls back to the item's own
            // state.
            itemState = if (item.playerStart > 0) {
                if (System.currentTimeMillis() > item.playerStart) {
                    ProgramListItem.GuideItemState.REPLAY
                } else {
                    ProgramListItem.GuideItemState.LIVE
                }
            } else if (item.playerStart == -1L) {
                ProgramListItem.GuideItemState.LIVE
            } else {
                ProgramListItem.getItemState(item)
            }
            if (item.getIsPlaying() != 0) {
                //正在播放 加载 直播地址
                videoPlayer?.autoPlay = true
                val entrySet: Set<Map.Entry<String, String>> = lineMap.entries
                val iter = entrySet.iterator()
                // Replay uses the first line's review URL. It starts at playerStart when that is
                // set, with no end time, and otherwise at the item's start and end times. The CDN
                // code comes from URLAuth with the current cdnEncrypt.
                if (ProgramListItem.GuideItemState.REPLAY == itemState) {
                    // 回看
                    videoPlayer?.prepareView?.fadeOutAnimMoment = 0
                    if (iter.hasNext()) {
                        val entry = iter.next()
                        val path = entry.value
                        // 没有播放起始时间时，从节目单取时间
                        val startLong: Date
                        var endLong: Date? = null
                        if (item.playerStart != 0L) {
                            startLong = Date(item.playerStart)
                        } else {
                            startLong = DateParse.parseDate(item.starttime, null)
                            endLong = DateParse.parseDate(item.endtime, null)
                        }
                        val code = URLAuth.EncrptMode(
                            cdnEncrypt,
                            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                        )
                        getLookBack(path, code?.code, startLong.time, endLong?.time ?: 0)
                    }
                } else if (ProgramListItem.GuideItemState.LIVE == itemState) {
                    // 直播
                    videoPlayer?.prepareView?.fadeOutAnimMoment = 2
                    videoPlayer?.autoPlay = true
                    videoPlayer?.isLiveReplay = false
                    if (playVideoItem != null) {
                        if (playVideoItem!!.bitRates.size > 0) {
                            videoPlayer?.addVideoItem(playVideoItem!!)
                            if (DeviceUtils.isCus(requireContext())) {
                                videoPlayer?.setDolbySwitchViewState(true, null)
                            }
                            videoPlayer?.bottomControl?.setPlayingBack(false)
                        }
                    }
                }
                setVideoPlayerListener()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * <p>记录当前的直播频道停留时长 进来时
     * 先关闭直播资源则打开，不关闭直播播放只关闭回看频道时长
     */
    fun watch_tv_video(articleItem: ArticleItem?) {
        // Acts only in live mode. It closes both timers and then starts the live timer once,
        // setting start and end to the same moment, so a second call while the timer is running
        // changes nothing.
        if (isLive) {
            quit_tv_live(mCurrentLiveArticleItem)
            quit_tv_playback()
            if (articleItem != null && !isStartPlayLive) {
                mTyReportStartPlayTime = System.currentTimeMillis()
                mTyReportEndPlayTime = mTyReportStartPlayTime
                isStartPlayLive = true
            }
        }
    }

    /**
     * <p>记录当前的直播频道停留时长 离开时
     */
    fun quit_tv_live(articleItem: ArticleItem?) {
        //先记录前一次播放的资源信息，需要关闭回看，先关闭直播频道
        if (isLive && articleItem != null) {
            // Stamps the leave time only when a start time exists, and clears the flag so that the
            // next watch_tv_video starts a new span.
            if (isStartPlayLive) {
                if (mTyReportStartPlayTime > 0) {
                    mTyReportEndPlayTime = System.currentTimeMillis()
                }
                isStartPlayLive = false
            }
        }
    }

    /**
     * <p>记录当前的回看频道停留时长 进来时
     * 先关闭直播资源则打开，不关闭直播播放只关闭回看频道时长
     */
    fun watch_tv_playback() {
        // Closes both timers first. The replay timer then starts only outside live mode, with a
        // current channel, and when it is not already running.
        quit_tv_live(mCurrentLiveArticleItem)
        quit_tv_playback()
        if (!isLive && mCurrentLiveArticleItem != null && !isStartPlaybackLive) {
            mTyReportStartPlaybackTime = System.currentTimeMillis()
            mTyReportEndPlaybackTime = mTyReportStartPlaybackTime
            isStartPlaybackLive = true
        }
    }

    /**
     * <p>记录当前的回看频道停留时长 离开时
     * 先记录前一次播放的资源信息，需要关闭回看，先关闭直播频道
     */
    fun quit_tv_playback() {
        //先记录前一次播放的资源信息，需要关闭回看，先关闭直播频道
        if (!isLive && mCurrentLiveArticleItem != null) {
            // Replay counterpart of quit_tv_live. It needs replay mode and a current channel, and
            // it stamps the end only when a start was recorded.
            if (isStartPlaybackLive) {
                if (mTyReportStartPlaybackTime > 0) {
                    mTyReportEndPlaybackTime = System.currentTimeMillis()
                }
                isStartPlaybackLive = false
            }
        }
    }

    /**
     * 直播流进入全屏状态
     */
    private fun enterFullScreen() {
        // The view must first leave its parent, because a view can have only one parent. The cast
        // assumes the player is attached to a ViewGroup.
        videoPlayer?.let {
            (it.parent as ViewGroup).removeView(it)
            requireActivity().findViewById<ViewGroup>(android.R.id.content).addView(it)
        }
    }

    /**
     * 直播流退出全屏状态
     */
    private fun exitFullScreen() {
        videoPlayer?.let {
            (it.parent as ViewGroup).removeView(it)
            requireView().findViewById<FrameLayout>(R.id.videoPlayerContainer).addView(it)
        }
    }

    /**
     * A single instance is added each time setVideoPlayerListener runs. Full-screen changes
     * re-host the player and ask the schedule fragment to scroll to its position again.
     */
    private val playerListener: BaseVideoView.OnStateChangeListener = object : BaseVideoView.OnStateChangeListener {
        override fun onPlayerStateChanged(playerState: Int) {
            // Full screen moves the player into the activity's content view, and any other
            // state puts it back in its container. Both moves first detach it from its current
            // parent, since a view can have only one parent.
            if (playerState == VideoView.PLAYER_FULL_SCREEN) {
                enterFullScreen()
            } else {
                exitFullScreen()
            }
            programFragment?.needScrollToPosition = true
            programFragment?.scrollToPosition()
        }

        override fun onPlayStateChanged(playState: Int) {
            // On the prepared state, the stream is paused again if the page is hidden. Live or replay
            // timing then starts, depending on isLive.
            if (playState == VideoView.STATE_PREPARED) {
                programFragment?.setPlay()
                if (fragmentIsVisiable) {
                    videoPlayer?.resume()
                } else {
                    videoPlayer?.pause()
                }
                if (isLive) {
                    watch_tv_video(mCurrentLiveArticleItem)
                } else {
                    watch_tv_playback()
                }
            }
        }
    }

    private fun setVideoPlayerListener() {
        // Called before each new stream is loaded, from playVideoLive and from handleReplay.
        videoPlayer?.addOnStateChangeListener(playerListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Key events from the activity are forwarded to onKeyDown until onDestroyView removes the
        // listener.
        navPaddingTopMatch(this)
        (requireActivity() as? FragmentActivityBase)?.let { fragmentActivityBase ->
            fragmentActivityBase.setOnKeyCodeListener({ keyCode: Int, event: KeyEvent? ->
                onKeyDown(keyCode, event)
            }, true)
        }
    }

    /**
     * 再点一次退出程序时间设置
     */
    protected var mExitTime: Long = 0

    /**
     * 退出程序
     */
    fun exitApp() {
        // A second press within 2000 ms finishes the activity. A first press at time t shows the
        // toast, a press at t+1500 finishes, and a press at t+2500 shows the toast again. Each
        // press resets the time.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtil.showToastCenter(requireContext(), R.string.exit_app, Toast.LENGTH_SHORT)
        } else {
            requireActivity().finish()
        }
        mExitTime = System.currentTimeMillis()
    }

    /**
     * <p>当前列表列表
     */
    fun setPrograms(list: List<ProgramListItem>?) {
        // The stored list is what the advance handler, the return-back search and handleReplay's
        // index lookup read. Passing null clears it, and those steps then do nothing.
        programList = list
        val strings: MutableList<ProgramMod> = ArrayList()
        if (list != null) {
            for (item in list) {
                strings.add(ProgramMod(item.getName(), item.starttime))
            }
        }
    }

    /**
     * 设置进入时播放点
     *
     * @param startTime 时间戳
     */
    private fun setPlayingStartTime(startTime: Long) {

        // Formats the timestamp as yyyyMMdd, selects and scrolls to the matching date, and reloads
        // the schedule for the current channel with false as the fourth argument of updateDate. It
        // stops at the first match, and when no date matches, nothing changes.
        @SuppressLint("SimpleDateFormat") val mySimpleDate = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val strDate = mySimpleDate.format(startTime)
        val mNavLiveProgramDateAdapter = dateAdapter ?: return
        val list = mNavLiveProgramDateAdapter.getData() ?: return
        for (i in list.indices) {
            if (list[i].date == strDate) {
                dateAdapter?.selectedIndex = i
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).scrollToPosition(i)
                dateAdapter?.notifyDataSetChanged()
                val parseArticle = if (channelTableAdapter!!.getData().size > 0) channelTableAdapter!!.getData()[channelTableAdapter!!.selectedIndex] else null
                if (parseArticle != null) {
                    programFragment?.updateDate(
                        parseArticle,
                        parseArticle.vid ?: "",
                        "" + strDate,
                        false,
                        "" + parseArticle.id,
                        parseArticle.title
                    )
                }
                return
            }
        }
    }

    fun view_tv_page(articleItem: ArticleItem?) {}
}
