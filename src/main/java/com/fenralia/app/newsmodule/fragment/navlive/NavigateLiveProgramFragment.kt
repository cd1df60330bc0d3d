/*
 * Shows one day's program guide for a live channel in a RecyclerView, and lets the user play a
 * live or replay program or book an upcoming one. Every load goes through the full updateDate,
 * which records the channel and day and starts two server requests, one for the user's bookings
 * and one for the guide. Booking ids are merged into the rows by whichever reply lands second.
 * Chosen rows are remembered per channel-and-day key, and the parent NavigateLiveFragment receives
 * plays through handleReplay and every day's programs through setPrograms. While a day is shown, a
 * repeating timer rebinds the list, and EventBus login or JSONObject events reload it.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * initView must run first: it registers with EventBus and builds the adapter and controller that
 * later methods use with !!. initOther then reads the arguments and starts the first load, and
 * onDestroy undoes the registration and stops the timer.
 */
class NavigateLiveProgramFragment : BaseFragment() {

    /**
     * RecyclerView for the day's rows; it is assigned in initView.
     */
    var programList: RecyclerView? = null

    var adapter: NavLiveProgramListAdapter? = null
    /**
     * Empty-state label; it is shown before each reply is parsed and hidden only once the
     * requested day has at least one program.
     */
    private var noProgram: TextView? = null
    /**
     * Current guide request; each updateDate replaces it, and onDestroy releases it.
     */
    private var programListInvoker : VideoLiveProgramListInvoker?= null


    /**
     * The key is videoId followed by date, so "v1" and "d1" give "v1d1". The value is the chosen
     * row index, or -1 for none.
     */
    private val chooseIndexMap: MutableMap<String, Int> = HashMap()
    var currentDate: String? = null

    /**
     * Stays true until the user taps a different playable row or setPlay runs; while it is true,
     * setPlay may auto-select the live row.
     */
    var isFirstPlay = true
    var appointmentController //预约/取消预约管理类
            : AppointmentController? = null
    var currentItem //当前的节目item
            : ProgramListItem? = null
    var currentPosition //当前的节目position
            = 0
    /**
     * Set while a booking request is pending, so taps on bookable rows are ignored until the
     * controller reports success or error.
     */
    var isClick = false // 预约/取消预约

    /**
     * Maps a program's playbill id to the booking id from the server; getAppointmentList fills it,
     * and the guide reply reads it.
     */
    var appointmentMap: MutableMap<Int, Int> = LinkedHashMap<Int, Int>()

    public override fun getLayoutResID(): Int =
        R.layout.navigate_liveprogram

    /**
     * Registers with EventBus only once, wires the list and booking controller, and routes each
     * row tap by the row's state.
     */
    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        programList = findViewById<View>(R.id.programList) as RecyclerView
        noProgram = findViewById<View>(R.id.noProgram) as TextView
        programList?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(
            activity, true
        )
        adapter = NavLiveProgramListAdapter(requireActivity())
        programList?.adapter = adapter

        appointmentController = AppointmentController(
            requireContext(),
            object : AppointmentController.AppointmentStatusListener {
                override fun onAppointmentStatus(contentId: String?, appointmented: Boolean) {

                }

                // Writes into the row saved at tap time. Those fields can't change meanwhile,
                // because taps return early while isClick is set.
                override fun onAppointmentOk(projectId: String?, appointmented: Boolean, subscribeNum: Long) {
                    // 设置当前节目的预约状态 -- 成功
                    isClick = false
                    currentItem?.apply { isAppointment = appointmented }
                    adapter?.apply { notifyItemChanged(currentPosition) }
                }

                // Only unlocks taps; the row's booking flag is left unchanged.
                override fun onAppointmentErr(message: String?) {
                    isClick = false
                }

            })
        adapter!!.setItemClickListener { position, data, view ->
            // 判断一下是否是直播、回看 --> 是，则走播放逻辑 ，否则走预约逻辑
            val programListItem = adapter!!.getItem(position)
            // The state picks the branch: REPLAY or LIVE plays, APPOINTMENTED or COMING_SOON
            // books, and any other state does nothing.
            val itemState = ProgramListItem.getItemState(programListItem)
            if (itemState == ProgramListItem.GuideItemState.REPLAY || itemState == ProgramListItem.GuideItemState.LIVE) {
                val chooseIndex = adapter!!.chooseIndex
                // Tapping the row that is already chosen neither replays nor changes the
                // selection; only the rebind below runs.
                if (position != chooseIndex) {
                    isFirstPlay = false // 在不处于首次播放的情况下

                    adapter!!.chooseIndex = position
                    // currentDate is set only in updateDate, so a load must have happened before a
                    // tap reaches here.
                    chooseIndexMap[currentDate!!] = position
                    // 通知父fragment去做播放相关
                    val parentFragment = parentFragment
                    // The parent does the actual playing; outside a NavigateLiveFragment the tap
                    // only moves the highlight.
                    if (parentFragment is NavigateLiveFragment) {
                        parentFragment.handleReplay(programListItem)  // 直播回看,更换播放地址
                    }

                }
                adapter?.apply { notifyDataSetChanged() }

            } else if (itemState == ProgramListItem.GuideItemState.APPOINTMENTED || itemState == ProgramListItem.GuideItemState.COMING_SOON) {
                // 如果是正在预约中的 -- 则不做处理
                if(isClick) return@setItemClickListener
                // Saves the row and its position so onAppointmentOk knows which one to update.
                currentItem = programListItem
                currentPosition = position
                isClick = true
                appointmentController?.apply {
                    // Booked and unbooked rows make the same call; the resulting flag comes back
                    // as appointmented in onAppointmentOk and is copied to the row as is.
                    Appointment(contentID, channelName, 3, programListItem.starttime, programListItem.endtime, programListItem.id.toString())
                }
            }
        }
    }

    /**
     * Books the item through the API with the user, channel title, content id, start, end,
     * playbill id and name. On a true "state" it marks row i booked and stores the returned id,
     * which cancelAppointment sends later.
     */
    private fun appointment(item: ProgramListItem, i: Int) {
        isClick = true
        requireView().findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        val hashMap: MutableMap<String, Any> = LinkedHashMap()
        val userid = UserInfo.userinfo.userid
        hashMap["user_id"] = userid
        // Title and content_id are added only when known, because the map holds non-null values.
        if (channelName != null) {
            hashMap["title"] = channelName as String
        }
        hashMap["type"] = 3
        if (contentID != null) {
            hashMap["content_id"] = contentID as String
        }
        val startLong = item.starttime
        hashMap["start_time"] = startLong
        val endLong = item.endtime
        hashMap["end_time"] = endLong

        // 节目单id
        hashMap["playbill_id"] = item.getId()
        hashMap["name"] = item.name
        DataInvokeUtil.getLanmeLorApi().appointment(hashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    requireView().findViewById<View>(R.id.progressBar).visibility = View.GONE
                    isClick = false
                    // A missing "state" counts as false, and every false state shows the same
                    // network toast.
                    if (jsonObject.optBoolean("state")) {
                        item.isAppointment = true
                        toastCenter(requireActivity(), "预约成功")
                        adapter!!.notifyItemChanged(i)
                        val data = jsonObject.optJSONObject("data")
                        // 预约成功将id存起来
                        item.appointmentId = data.optInt("id")
                    } else {
                        toastCenter(requireActivity(), "网络异常，请检查网络")
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Cancels by the booking id stored on the row, so that id must come from appointment or
     * getAppointmentList.
     */
    private fun cancelAppointment(item: ProgramListItem, i: Int) {
        requireView().findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        isClick = true
        val hashMap: MutableMap<String, Any> = LinkedHashMap()
        hashMap["id"] = item.appointmentId
        DataInvokeUtil.getLanmeLorApi().cancelAppointment(hashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    requireView().findViewById<View>(R.id.progressBar).visibility = View.GONE
                    isClick = false
                    if (jsonObject.optBoolean("state")) {
                        item.isAppointment = false
                        toastCenter(requireActivity(), "取消预约成功")
                        adapter!!.notifyItemChanged(i)
                    } else {
                        toastCenter(requireActivity(), "网络异常，请检查网络")
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Reads the launch arguments. A load needs both videoId and date to be non-empty; otherwise
     * only the empty label is shown.
     */
    override fun initOther() {
        super.initOther()

        val videoId = fragmentArguments.getString(VideoID)
        val date = fragmentArguments.getString(Date)
        val item: ArticleItem? = fragmentArguments.getParcelable(Item)
        contentID = fragmentArguments.getString(ContentID)
        channelName = fragmentArguments.getString(ChannelName)
        if (!videoId.isNullOrEmpty() && !date.isNullOrEmpty()) {
            // Whenever videoId and date are present, an ArticleItem argument must be present too.
            updateDate(item!!,videoId,date, contentID,channelName)
        } else {
            setNoProgramListVisible(View.VISIBLE)
        }
    }

    /**
     * Kept from the last updateDate so that loginState and update can reload the same channel and
     * day.
     */
    var item: ArticleItem? = null
    var videoId: String = ""
    var date: String = ""
    var contentID: String? = null
    var channelName: String? = null
    /**
     * Shorthand for a reload on the same channel.
     */
    fun updateDate(item: ArticleItem, videoId: String, date: String, contentId: String?, channelName: String?) {
        updateDate(item,videoId,date,false, contentId, channelName)
    }

    /**
     * Passes a playTime of 0, so no row is chosen from a time.
     */
    fun updateDate(item: ArticleItem, videoId: String, date: String, isChangeChannel: Boolean, contentId: String?, channelName: String?) {
        updateDate(item,videoId,date, isChangeChannel,contentId,channelName,0L)
    }


    /**
     * Every path ends here. The user's bookings are asked for, the selection is restored per channel
     * and day, the old list and timer are cleared, and a fresh request is made. A playTime of 0
     * means no position is chosen from a play time.
     */
    fun updateDate(item: ArticleItem, videoId: String, date: String, isChangeChannel: Boolean = false, contentId: String?, channelName: String?, playTime: Long = 0L) {
        contentID = contentId
        this.channelName = channelName
        this.videoId = videoId
        this.date = date
        this.item = item
        // Starts before the guide request. Each reply marks booked rows when it lands, so either
        // arrival order ends with the flags set.
        getAppointmentList(contentId)
        // Cleared so that a scroll pending from the old day is not applied to the new list.
        needScrollToPosition = false
        currentDate = videoId + date  // 拼接videoId 和 当前天的 --> 作为key
        programListInvoker?.destory()
        // A channel change forgets every remembered selection. A reload on the same channel
        // restores this day's choice only if it is above -1.
        if (isChangeChannel) {
            adapter!!.chooseIndex = -1  // 滑动切换的时候 重置选择
            chooseIndexMap.clear()
            chooseIndexMap[currentDate!!] = -1
        } else {
            // 直播地址切换 不去做切换
            if (chooseIndexMap.containsKey(currentDate) && chooseIndexMap[currentDate]!! > -1) {
                adapter!!.chooseIndex = chooseIndexMap[currentDate]!!
            } else {
                chooseIndexMap[currentDate!!] = -1
                adapter!!.chooseIndex = chooseIndexMap[currentDate!!]!!
            }
        }
        // Old rows are dropped and the list rebound at once, so the previous day is not shown
        // while the new request runs.
        adapter?.apply {
            if (data != null){
                data.clear()
            }
        }
        adapter?.apply {
            notifyDataSetChanged()
        }
        // The timer is stopped here and restarted only after a day's rows are shown.
        clearTimer()

        programListInvoker = VideoLiveProgramListInvoker(object : DataInvokeCallBack<LiveProgramListReciver> {
            // 正在直播的节目标记为直播中
            var findLive: (Int, ProgramListItem) -> Unit = { index, programListItemBean ->
                if (ProgramListItem.getItemState(programListItemBean) == ProgramListItem.GuideItemState.LIVE) {
                    adapter?.apply {
                        if (livingIndex != index) {
                            programList?.scrollToPosition(index)
                            livingIndex = index
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun success(recevicer: LiveProgramListReciver) {
                if (recevicer.state) {
                    // The empty label is shown first and hidden only if an entry matching date has
                    // programs, so it stays visible when no date matches.
                    if ((recevicer.programListItems?.size ?: 0) > 0) {
                        setNoProgramListVisible(View.VISIBLE)
                        for (i in recevicer.programListItems.indices) {
                            // 在服务器返回的date和传进来的date一致的情况
                            if (date == recevicer.programListItems[i].date) {
                                if (recevicer.programListItems[i].programList.size == 0) {
                                    setNoProgramListVisible(View.VISIBLE)
                                } else {
                                    val programListItems: MutableList<ProgramListItem> = recevicer.programListItems[i].programList
                                    for (item in programListItems) {
                                        // Rows missing from appointmentMap are set to unbooked, so
                                        // the flags match the bookings known at this moment.
                                        if (appointmentMap.containsKey(item.id)) {
                                            item.isAppointment = true
                                            item.appointmentId = appointmentMap[item.id]!!
                                        } else {
                                            item.isAppointment = false
                                        }
                                    }
                                    adapter!!.data.addAll(programListItems)

                                    // Picks the last row that starts before playTime, and the
                                    // break expects rows sorted by start. For starts 100, 200, 300
                                    // and playTime 250: rows 0 and 1 match, row 2 stops the loop,
                                    // and chooseIndex is 1. If no row starts earlier, chooseIndex
                                    // is 0 and no scroll is requested.
                                    if (playTime != 0L){
                                        var chooseIndex = 0
                                        for (index in programListItems.indices){
                                            val programListItem = programListItems[index]
                                            if (programListItem.startLong < playTime){
                                                needScrollToPosition = true
                                                chooseIndex = index
                                            } else {
                                                break
                                            }
                                        }
                                        adapter!!.chooseIndex = chooseIndex
                                    }

                                    adapter?.apply {
                                        notifyDataSetChanged()
                                    }

                                    // The adapter's data holds untyped items, hence the cast.
                                    adapter!!.data.forEachIndexed { position2, programListItem ->
                                        findLive(position2, programListItem as ProgramListItem)
                                    }
                                    // The refresh timer starts only once a day has rows.
                                    timerUpdateProgramList()
                                    setNoProgramListVisible(View.GONE)
                                }

                            }
                        }
                        // 将数据丢给父fragment
                        val programListItems2: MutableList<ProgramListItem> = ArrayList()
                        // All days in the reply are flattened, not only the shown day, and the
                        // result is handed to the parent.
                        if (recevicer.programListItems != null) {
                            for (programListItem in recevicer.programListItems) {
                                val items: MutableList<ProgramListItem> = programListItem.programList
                                programListItems2.addAll(items)
                            }
                        }
                        val parentFragment: Fragment? = parentFragment
                        if (parentFragment is NavigateLiveFragment) {
                            parentFragment.setPrograms(programListItems2)
                        }
                    } else {
                        setNoProgramListVisible(View.VISIBLE)
                    }
                } else {
                    setNoProgramListVisible(View.VISIBLE)
                }
            }

            // On any failure the empty label is shown and the list stays cleared.
            override fun fault(data: Any?) {
                println(data)
                setNoProgramListVisible(View.VISIBLE)
            }
        })
        programListInvoker?.getLiveVideoProgramList(item, date)
    }

    /**
     * Clears the map first so the previous channel's bookings don't carry over. This reply only
     * ever marks rows as booked and never unmarks them.
     */
    private fun getAppointmentList(contentId: String?) {
        appointmentMap.clear()
        DataInvokeUtil.getLanmeLorApi().getAppointmentList(UserInfo.getUserInfo(context).userid, 1, contentId, 1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(jsonObject: JSONObject) {
                        if (jsonObject.optBoolean("state")) {
                            val data = jsonObject.optJSONObject("data")
                            if (data != null) {
                                val optJSONArray = data.optJSONArray("meta")
                                if (optJSONArray != null) {
                                    for (i in 0 until optJSONArray.length()) {

                                        // playbill_id is matched against ProgramListItem.id;
                                        // missing fields read as 0 through optInt.
                                        val attachIdStr = optJSONArray.getJSONObject(i).optInt("playbill_id")
                                        val appointmentId = optJSONArray.getJSONObject(i).optInt("id")

                                        appointmentMap[attachIdStr] = appointmentId
                                    }
                                    // The day's list may have landed first; its booked rows are
                                    // marked now.
                                    adapter?.apply {
                                        this.data.forEach { row ->
                                            if (appointmentMap.containsKey(row.id)) {
                                                row.isAppointment = true
                                                row.appointmentId = appointmentMap[row.id]!!
                                            }
                                        }
                                        notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    /**
     * Seconds between list refreshes in timerUpdateProgramList.
     */
    private val interval : Long = 10
    private fun setNoProgramListVisible(visible: Int) {
        noProgram?.apply {
            this.visibility = visible
        }
    }

    /**
     * Undoes initView's EventBus registration and stops the guide request and the timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        programListInvoker?.destory()
        adapter?.data?.clear()
        clearTimer()
    }

    /**
     * Calling clearTimer first keeps only one timer alive. The interval fires at once and then
     * every interval seconds, and each tick rebinds all rows.
     */
    private fun timerUpdateProgramList() {
        clearTimer()
        disposeAble = Observable.interval(0, interval, TimeUnit.SECONDS)
                .compose(RxUtils.schedulersTransformer())
                .subscribe { adapter?.apply { notifyDataSetChanged() } }
    }

    private var disposeAble: io.reactivex.disposables.Disposable? = null



    /**
     * Does nothing when no timer exists or it is already disposed.
     */
    private fun clearTimer(){
        if (disposeAble != null && !disposeAble!!.isDisposed){
            disposeAble?.dispose()
        }
    }

    var needScrollToPosition = false  // 需要响应滚动事件
    /**
     * Clearing the flag means one request gives one scroll. The scroll runs 400 ms later and uses
     * chooseIndex as it is at that moment.
     */
    fun scrollToPosition() {
        if (needScrollToPosition) {
            needScrollToPosition = false
            programList?.apply {
                postDelayed({
                    programList?.scrollToPosition(this@NavigateLiveProgramFragment.adapter!!.chooseIndex)
                }, 400)
            }
        }
    }

    /**
     * 登录触发登录事件 更新节目单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        // Reloads only when a channel is already loaded and the user is now logged in, so the new
        // user's bookings are fetched.
        val current = item
        if (UserInfo.isLogin(context) && current != null) {
            updateDate(current,videoId,date,  contentID,channelName)
        }
    }

    /**
     * Any JSONObject posted on the default EventBus reloads the current day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(data: JSONObject){
        updateDate(item!!,videoId,date,contentID,channelName)
    }

    /**
     * Auto-plays the live row only on the first call. Resetting livingIndex to -1 makes the next
     * findLive pass scroll to the live row and set it again.
     */
    fun setPlay() {
        if (!isFirstPlay) return
        isFirstPlay = false
        if (adapter?.livingIndex != -1) {
            adapter?.apply {
                chooseIndex = livingIndex
                livingIndex = -1
                notifyDataSetChanged()
                if (getItem(chooseIndex) != null) {
                    val programListItem = getItem(chooseIndex)
                    val parentFragment = parentFragment
                    if (parentFragment is NavigateLiveFragment) {
                        parentFragment.handleReplay(programListItem)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Selects the row whose id matches chosenItem and remembers it for this day. If no row
     * matches, the old choice stays, and the list still scrolls to chooseIndex.
     */
    fun freshAdapter(chosenItem: ProgramListItem) {
        adapter?.apply {
            for (index in data.indices) {
                val programListItem = data[index] as ProgramListItem
                if (programListItem.id == chosenItem.id) {
                    this.chooseIndex = index
                    chooseIndexMap[currentDate!!] = index
                    break
                }
            }
            notifyDataSetChanged()
        }
        needScrollToPosition = true
        scrollToPosition()
    }

    /**
     * Argument keys read in initOther.
     */
    companion object {
        const val VideoID = "VideoId"
        const val Date = "Date"


        const val Item = "ArticleItem"

        const val ContentID = "ContentID"
        const val ChannelName = "ChannelName"
    }
}
