/*
 * Shows a horizontal, endlessly wrapping carousel of radio channels and plays the selected one
 * through the bound AudioPlayerService. getData loads the channels, the carousel's idle-scroll
 * listener picks a channel, and resetTask or getLiveProgramInfo supplies that channel's schedule
 * for today. handleItem then plays either the current program's URL or the channel's live stream,
 * and sets a CountDownTimer that calls handleItem again at the next start or end time. A
 * MediaController callback keeps the loading indicator and play toggle in step with the service,
 * but only while the service's taskId matches this fragment's musicTask.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.AudioPlayerService
import com.torvarex.audioserver.MusicEntity
import com.torvarex.project.shanshipin.widget.AudioCenterLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.adapter.ComponentRecyclerAdapter
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.utils.SystemServiceManager
import com.utils.TimeUtils
import com.utils.read.AudioFloatManager
import com.zalsatia.media.player.utils.auth.URLAuth

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Acts as its own ServiceConnection and media-state listener, so binding, unbinding and listener
 * removal all pass this instance.
 */
class LiveBroadcastFragment : HqyNavFragment(), ServiceConnection,
    APSHelper.OnMediaStateChangeListener {

    /**
     * Lazy because context is only available once the fragment is attached; it is first touched in
     * initView.
     */
    val layoutManager by lazy { AudioCenterLayoutManager(context, RecyclerView.HORIZONTAL, false) }

    var currentChannel: ArticleItem? = null
    private var catalogItem: CatalogItem? = null
    private var navigateId: String = ""
    /**
     * Starts at -1 so the first settled scroll always counts as a change of channel.
     */
    private var firstVisibleItemPosition = -1
    /**
     * Reports Int.MAX_VALUE items and wraps positions with modulo, so currentIndex can be far
     * larger than the channel count.
     */
    private val adapter = Adapter()
    private val disposables = CompositeDisposable()

    var helper: APSHelper? = null
    var musicEntity: MusicEntity? = null
    /**
     * The channel id given to APSHelper.play; the playback callback compares it with helper.taskId
     * to tell this fragment's playback from any other.
     */
    var musicTask: String? = null
    var controller: MediaController? = null
    /**
     * Set by onCompletion just before it pauses, so the resulting paused state keeps the toggle
     * selected; cleared again when playback resumes.
     */
    var needLoopPlay = false
    /**
     * serviceDis and activeStop together decide in onResume whether the service should be bound
     * again.
     */
    var serviceDis = false
    var activeStop = false
    /**
     * Holds at most one pending schedule timer; clear() cancels it before handleItem sets a new
     * one.
     */
    var timer: CountDownTimer? = null
    /**
     * Null while the live stream plays and set to a program URL otherwise; onCompletion moves to
     * the next program only when it is set.
     */
    var playUrl: String? = null
    var programList: MutableList<AudioProgramItem> = mutableListOf()

    private var vmsCdnIv: String = ""
    private var vmsCdnKey: String = ""
    var mNetType = 0

    var adapterComponent: ComponentRecyclerAdapter<ComponentItem>? = null

    override fun getLayoutResID() = R.layout.fragment_livebroadcast

    /**
     * Flag 0 binds without creating the service, so the startService call below is what makes it
     * run and lets onServiceConnected arrive.
     */
    private fun bindService() {
        val intent = Intent(context, AudioPlayerService::class.java)
        requireContext().bindService(
            intent,
            this, 0
        )
        val intent1 = Intent(context, AudioPlayerService::class.java)
        requireContext().startService(intent1)
    }

    /**
     * activeStop is set first so a later onResume never binds again; unbindService throws when no
     * binding exists, hence the try.
     */
    private fun unbindService() {
        activeStop = true
        controller?.unregisterCallback(call)
        helper?.removeMediaStateChangeListener(this)
        try {
            requireContext().unbindService(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        APSHelper.serviceCollections.remove(this)

    }

    /**
     * A missing "id" leaves navigateId empty, and a missing "catalog" falls back to a new
     * CatalogItem.
     */
    override fun initArgs() {
        super.initArgs()
        saveInstanceArguments = fragmentArguments
        navigateId = saveInstanceArguments?.getString("id") ?:""
        catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog") ?: CatalogItem()
    }

    /**
     * Stays false until one second after getData's programmatic scroll to the centre, so that
     * scroll does not trigger resetTask.
     */
    private var scrollInit = false
    private var currentIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    /**
     * The CDN key and IV are read before anything can call getUrl, which needs them to sign stream
     * URLs.
     */
    override fun initView() {

        vmsCdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
        vmsCdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
        bindService()
        requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).setEnableLoadMore(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout)
            .setOnRefreshListener {
                getData()
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A click only moves the carousel; the channel changes later, when the scroll settles and
        // the idle listener fires.
        adapter.setOnItemClickListener { _, _, i ->
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(i)
            layoutManager.smoothScrollToPosition(
                requireView().findViewById(R.id.recyclerView), RecyclerView.State(), i - 1, i
            )
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private val MAX_SCALE = 1F
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Channel changes happen only once scrolling stops, after initial positioning,
                    // and only while channels are loaded.
                    if (scrollInit && newState == RecyclerView.SCROLL_STATE_IDLE && adapter.data.isNotEmpty()) {
                        // Example: with 5 channels, if the first visible position is 1073741818, i
                        // is 3; it differs from the last value, so currentIndex becomes 5, which
                        // getItem wraps to channel 0.
                        var i = layoutManager.findFirstVisibleItemPosition() % adapter.data.size
                        if (i != firstVisibleItemPosition) {
                            firstVisibleItemPosition = i
                            i += 2
                            currentIndex = i
                            resetTask()
                        }
                    }
                }

                // Scales each child by its distance from the carousel's centre line, with an
                // anchor at the bottom edge when it is within dimen88 of it.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val childCount = recyclerView.childCount
                    val width: Int = recyclerView.width
                    val childMidPoint = width / 2F
                    for (i in 0 until childCount) {
                        val childView = recyclerView.getChildAt(i)
                        val childMidPointNow =
                            (childView.left + childView.right) / 2F
                        val dis = abs(childMidPoint - childMidPointNow)
                        val maxDis = resources.getDimensionPixelSize(R.dimen.dimen88).toFloat()
                        if (dis > maxDis) {
                            childView.scaleX = 1F
                            childView.scaleY = 1F
                        } else {
                            // scale falls from MAX_SCALE by the distance fraction times (MAX_SCALE
                            // - 1); with MAX_SCALE at 1F, both branches give a scale of 1.
                            val scale = MAX_SCALE - dis * 1F / maxDis * (MAX_SCALE - 1)
                            childView.scaleX = scale
                            childView.pivotY = childView.height.toFloat()
                            childView.scaleY = scale
                        }
                    }
                }
            })

        // Selected means this fragment's task is playing, so a tap pauses it; otherwise resetTask
        // restarts the channel at currentIndex with a new schedule check.
        requireView().findViewById<ImageView>(R.id.toggleButton).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.toggleButton).isSelected) {
                APSHelper.pause(requireContext())
            } else {
                resetTask()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.componentRv).layoutManager =
            LinearLayoutManager(requireContext())
        adapterComponent = ComponentRecyclerAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.componentRv).adapter = adapterComponent

    }


    /**
     * Loads the list only the first time the tab is chosen; once a channel is set, later
     * selections keep the current state.
     */
    override fun choosed() {
        super.choosed()
        if (currentChannel == null) {
            getData()
        }
    }

    /**
     * Clears musicTask and musicEntity before choosing the channel, so playback callbacks that
     * arrive in between do not match this fragment.
     */
    fun resetTask() {
        programList.clear()
        musicTask = null
        musicEntity = null
        currentChannel = adapter.getItem(currentIndex)
        // If programMap has a list for the channel's vid, its items are copied into programList
        // and no request is made.
        if (programMap[currentChannel?.vid] != null) {
            programList.addAll(programMap[currentChannel?.vid]!!)
        }
        if (programList.isNotEmpty()) {
            handleItem()
        } else {
            getLiveProgramInfo(currentChannel?.vid)
        }
    }

    /**
     * With no arguments, the channel title and its signed live stream from getUrl are played;
     * handleItem passes url for a scheduled program. Nothing plays if currentChannel is null, but
     * playUrl is still updated.
     */
    private fun play(title: String? = null, url: String? = null) {
        playUrl = url
        currentChannel?.let { item ->
            requireView().findViewById<TextView>(R.id.nameTv).text = item.title
            requireView().findViewById<TextView>(R.id.tvProgramName).text = "正在播放:" + item.title
            musicTask = item.id.toString()

            val tit = title ?: item.title
            val uurl = url ?: getUrl(item)
            musicEntity = MusicEntity(tit, uurl)
            Log.e("url", (url ?: getUrl(item)).toString())

            KillMusicUtils.hidAudioExcludeFM(requireContext())
            // musicTask is the channel id, so the service's taskId later identifies this playback
            // in the state callback.
            APSHelper.play(requireContext(), musicTask!!, musicEntity!!)
            showFloatController(tit)

        }
    }

    var hasRequestPermission = false

    /**
     * Returns false when there is no active or available network, and records the network type
     * only when it returns true.
     */
    private fun checkNetType(): Boolean {
        val cm = SystemServiceManager.getConnectivityManager(context)
        val info = cm.activeNetworkInfo
        val canPlay = info != null && info.isAvailable
        if (canPlay) {
            mNetType = info.type
        }
        return canPlay
    }

    /**
     * Takes the first entry of the "ANDROID" array in the item's audio JSON and signs its url with
     * URLAuth, using the cdnConfigEncrypt mode and the configured key and IV. An empty array gives
     * ""; a missing array throws inside the try and also gives "".
     */
    private fun getUrl(item: ArticleItem?): String {
        val json = item?.audio ?: return ""
        val audioJson = JSONObject(json)
        return try {
            val androidArray = audioJson.optJSONArray("ANDROID")
            val encrypt = audioJson.optString("cdnConfigEncrypt")
            var mUri = ""
            if (androidArray.length() != 0) {
                val mEnc = androidArray.optJSONObject(0)
                mUri = URLAuth.encode(
                    URLAuth.EncrptMode(encrypt, vmsCdnKey, vmsCdnIv), mEnc.optString("url"), true, false
                )
            }
            mUri
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Waits 550 ms, then shows the floating controller if overlay permission is granted. Otherwise
     * it asks for the permission until the user refuses once; after that, hasRequestPermission
     * stops further prompts.
     */
    private fun showFloatController(tit: String) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            if (PermissionUtils.checkPermission(requireContext())) {
                AudioFloatManager.getInstance(requireContext()).show(1000, tit)
            } else {
                if (!hasRequestPermission) {
                    AudioFloatManager.showPermissionAsk(requireActivity(), object : OnPermissionResult {
                        override fun permissionResult(isOpen: Boolean) {
                            if (isOpen) {
                                try {
                                    AudioFloatManager.getInstance(requireContext()).show(1000, tit)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                hasRequestPermission = true
                            }
                        }
                    })

                } else {
                    return@postDelayed
                }
            }
        }, 550)


    }

    /**
     * Fetches up to 100 items of the first page on the io scheduler and handles them on the main
     * thread. Any failure ends in onError, which stops the refresh spinner and shows a toast.
     */
    private fun getData() {
        DataInvokeUtil.lanmeLorApi.getContentList(navigateId, 1, 100, "android").map { it ->
            val articleListData = ArticleListData()
            articleListData.readFromJson(it)
            articleListData
        }.onErrorReturn {
            null
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListData> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: ArticleListData) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishRefresh()
                    // The carousel and the component list below it are both replaced from the same
                    // response.
                    adapter.setNewData(t.articleList)
                    adapterComponent?.setData(t.componentItems)
                    adapterComponent?.notifyItemRangeChanged(0, t.componentItems.size)

                    // With an empty list, nothing is selected or played, and the carousel stays as
                    // it was.
                    adapter.data.size.takeIf { it > 0 }?.let {
                        currentIndex = 0
                        currentChannel = adapter.data[currentIndex]
                        currentChannel?.let { item ->
                            requireView().findViewById<TextView>(R.id.nameTv).text = item.title
                            requireView().findViewById<TextView>(R.id.tvProgramName).text ="正在播放:"+item.title
                        }
                        // Start in the middle of the endless list so it can be scrolled both ways
                        val center = Int.MAX_VALUE / 2 / it * it
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(center)
                        layoutManager.smoothScrollToPosition(
                            requireView().findViewById<RecyclerView>(
                                R.id.recyclerView
                            ), RecyclerView.State(), center - 1, center
                        )
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                            scrollInit = true
                        }, 1000)

                        // Fetched directly here because scrollInit is still false, so the idle
                        // listener will not start the first channel.
                        getLiveProgramInfo(currentChannel?.vid)
                    }
                }

                override fun onError(e: Throwable) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishRefresh()
                    Toast.makeText(requireContext(), "出错了", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }
            })
    }


    val programMap = mutableMapOf<String, List<AudioProgramItem>>()

    /**
     * Asks for today's schedule for one source; the response's result.data is keyed by the same
     * date string used in the request.
     */
    fun getLiveProgramInfo(sourceId: String?) {
        val today = DateUtils.getDate()
        val params: HashMap<String, Any?> = HashMap()
        params["tenantId"] = getString(R.string.tenantid)
        params["sourceId"] = sourceId
        params["day"] = today
        params["source_type"] = 2
        DataInvokeUtil.getLanmeLorApi().getProgramInfo(params)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({ response ->
                if (response.optBoolean("state")) {
                    val `object` = response.optJSONObject("result")
                    if (`object` != null) {
                        val dataObject = `object`.optJSONObject("data")
                        val array = dataObject?.optJSONArray(today)
                        if (array != null) {
                            programList.clear()
                            for (i in 0 until array.length()) {
                                val item = array.optJSONObject(i)
                                val endDateTime = item.optString("endDateTime")
                                val startDateTime = item.optString("startDateTime")
                                val playPath = item.optString("url")
                                // Start and end times are parsed into epoch milliseconds with
                                // TimeUtils.DEFAULT_FORMAT; handleItem compares them with
                                // System.currentTimeMillis.
                                programList.add(
                                    AudioProgramItem(
                                        TimeUtils.DEFAULT_FORMAT.parse(
                                            startDateTime
                                        )?.time,
                                        TimeUtils.DEFAULT_FORMAT.parse(
                                            endDateTime
                                        )?.time,
                                        playPath
                                    )
                                )

                            }
                            // The list is stored under sourceId, which resetTask reads back for
                            // this channel.
                            programMap[sourceId!!] = programList
                            if (programList.isNotEmpty()) {
                                handleItem()
                            } else {
                                play()
                            }
                        } else {
                            play()
                        }
                    }
                }
            }, { throwable: Throwable? ->
                play()
            }, {

            }, {
                disposables.add(it)
            })

    }

    /**
     * Expects a non-empty programList in ascending time order with non-null times. Before the
     * first start or after the last end, it plays the live stream. Otherwise it plays the first
     * program that has not ended, or the live stream if there is a gap before it, and sets a timer
     * for the next boundary.
     */
    fun handleItem() {
        clear()
        // A timer up to the first start means handleItem runs again exactly when the first program
        // begins.
        if (programList[0].startTime!! > System.currentTimeMillis()) {
            play()

            object : CountDownTimer(programList[0].startTime!! - System.currentTimeMillis(), 1000L) {
                override fun onFinish() {
                    handleItem()
                }

                override fun onTick(p0: Long) {

                }
            }.apply {
                timer = this
            }.start()
        } else if (programList[programList.size - 1].endTime!! < System.currentTimeMillis()) {
            play()
        } else {
            // Example: programs 8:00–9:00 and 9:30–10:00 at 9:10; the first is skipped as ended,
            // the second has not started, so the live stream plays and a 20-minute timer calls
            // handleItem at 9:30.
            for (i in programList) {
                if (i.startTime!! > System.currentTimeMillis()) {
                    play()
                    object : CountDownTimer(i.startTime!! - System.currentTimeMillis(), 1000L) {
                        override fun onFinish() {
                            handleItem()
                        }

                        override fun onTick(p0: Long) {

                        }
                    }.apply {
                        timer = this
                    }.start()
                    return
                }
                if (i.endTime!! < System.currentTimeMillis()) {
                    continue
                }
                // Inside a program, its own URL plays and the timer ends at its end time so that
                // handleItem can move on.
                play(url = i.playUrl)
                object : CountDownTimer(i.endTime!! - System.currentTimeMillis(), 1000L) {
                    override fun onFinish() {
                        handleItem()
                    }

                    override fun onTick(p0: Long) {

                    }
                }.apply {
                    timer = this
                }.start()

                return
            }
        }

    }

    /**
     * Cancelling stops a pending timer from calling handleItem after a newer schedule or after
     * destruction.
     */
    fun clear() {
        timer?.cancel()
        timer = null
    }

    /**
     * Other binder types are ignored. The fragment joins APSHelper.serviceCollections, listens for
     * media events, and builds a MediaController from the service's session; a failure there is
     * printed and leaves controller unset.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service is AudioPlayerService.ServiceBinder) {
            APSHelper.serviceCollections.add(this)
            try {
                helper = service.service.helper
                helper?.addMediaStateChangeListener(this)
                controller =
                    MediaController(requireContext(), helper!!.mediaSession!!.sessionToken)
                controller?.registerCallback(call)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    /**
     * Only records the loss; onResume binds again unless unbindService has already run.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        Log.e("mmm", name?.packageName.toString())
        serviceDis = true
    }

    /**
     * Every branch checks whether the service's current taskId is this fragment's musicTask before
     * changing the toggle, so another source's playback does not change it.
     */
    var call: MediaController.Callback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            when (state?.state) {
                PlaybackState.STATE_CONNECTING -> {
                    // A null taskId counts as this fragment's own, so the loading animation shows
                    // before any task has been assigned.
                    if (helper?.taskId == null || helper?.taskId.equals(musicTask)) {
                        requireView().findViewById<GifImageView>(R.id.loadingBtn).visibility = View.VISIBLE
                    }
                }

                PlaybackState.STATE_PLAYING -> {
                    needLoopPlay = false
                    requireView().findViewById<GifImageView>(R.id.loadingBtn).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.toggleButton).isSelected =
                        musicTask == helper?.taskId
                }

                PlaybackState.STATE_NONE,
                PlaybackState.STATE_STOPPED,
                PlaybackState.STATE_PAUSED -> {
                    requireView().findViewById<GifImageView>(R.id.loadingBtn).visibility = View.GONE
                    // A pause issued by onCompletion keeps the toggle selected, because the next
                    // program is about to start.
                    if (needLoopPlay) {
                        requireView().findViewById<ImageView>(R.id.toggleButton).isSelected = true
                    } else {
                        // When another task owns the player, its stop leaves this fragment's
                        // toggle untouched.
                        if (helper?.taskId != null && !musicTask.equals(helper?.taskId)) {
                            return
                        }
                        requireView().findViewById<ImageView>(R.id.toggleButton).isSelected = false
                    }

                }

                PlaybackState.STATE_ERROR -> {
                    Toast.makeText(requireActivity(), "出错了", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Binds again only after an unexpected disconnect, never after this fragment unbound itself.
     */
    override fun onResume() {
        super.onResume()
        if (!activeStop && serviceDis) {
            bindService()
        }
    }

    /**
     * The timer is cancelled and requests are disposed before unbinding, so no timer or response
     * callback starts playback afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        clear()
        disposables.clear()
        unbindService()
    }

    /**
     * When a scheduled program's URL ends, playback is paused and, 500 ms later, handleItem picks
     * whatever the schedule says now. The end of a live stream, where playUrl is null, is ignored.
     */
    override fun onCompletion(mp: IMediaPlayer?) {
        Log.e("mmm", "complete")
        if (playUrl != null) {
            needLoopPlay = true
            APSHelper.pause(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                handleItem()
            }, 500)

        }
    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPrepared(mp: IMediaPlayer?) {

    }

    override fun onUpdateProgress(mp: IMediaPlayer?) {
    }

    override fun onTimeOffCountDown(millisUntilFinished: Long) {
    }

    override fun onTimeOffCountDownFinish() {
    }

    /**
     * Makes the carousel appear endless: the count is fixed at Int.MAX_VALUE and positions wrap
     * onto the loaded channels.
     */
    class Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_broadcast) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            val logo = helper.getView<SimpleDraweeView>(R.id.ivBroad)
            logo.loadByFresco(item?.logo)
        }

        /**
         * Returns null when no channels are loaded, so resetTask and play then find no channel.
         */
        override fun getItem(position: Int): ArticleItem? {
            return if (mData.size > 0) {
                mData[position % (mData.size)]
            } else {
                null
            }
        }

        /**
         * Wraps the position over headers plus data; the count of 1 when empty avoids division by
         * zero.
         */
        override fun getItemViewType(position: Int): Int {
            var count = headerLayoutCount + data.size
            return super.getItemViewType(position % (if (count <= 0) 1 else count))
        }

        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }
    }
}
