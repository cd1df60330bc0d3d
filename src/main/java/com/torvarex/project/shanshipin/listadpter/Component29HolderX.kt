/*
 * Shows a set of live channels as a snapping horizontal pager of video cells beside a vertical
 * channel list, and plays the chosen channel in one VideoPlayer that moves from cell to cell. The
 * first setData parses the channel elements, builds both adapters, requests the first channel's
 * program guide, and then walks the view tree for the surrounding navigation fragments. A channel
 * is chosen by paging, by tapping the list, or when the guide arrives, and each path goes through
 * play(position, auto), which moves the player and reads that channel's URLs. handleItem then
 * picks live or replay playback for a program. EventBus events, the enclosing ViewPager's page
 * changes and the player's look-back timestamps pause, resume or retarget playback, and destroy
 * releases the player and detaches every listener.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torvarex.project.qinghai.data.Cpt23SwitchData
import com.torvarex.project.shanshipin.activity.PopActivity
import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import com.torvarex.project.shanshipin.widget.OnViewPagerListener
import com.torvarex.project.shanshipin.widget.PagesnapLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.DateParse
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.cloud.ijkplayers.listener.VideoPlayerListener
import com.zalsatia.media.player.utils.auth.URLAuth
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer
import com.fenralia.app.controller.live.IProgram
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.fenralia.app.controller.live.ProgramMod
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.OnVideoPause
import com.fenralia.app.model.OnVideoPlayerPause
import com.fenralia.app.model.OnVideoResume
import com.fenralia.app.model.ProgramClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentHolder
import com.fenralia.app.newsmodule.adaptor.component.IEvent
import com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub
import com.fenralia.app.newsmodule.model.VideoPlayObj
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.qmuiteam.qmui.kotlin.wrapContent

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * A list holder that also listens to the second-level nav pager (page changes pause or resume the
 * player) and to the player's look-back time (onLookBackTimeStampChanged).
 */
class Component29HolderX(itemView: View) : ComponentHolder(itemView), ViewPager.OnPageChangeListener, IEvent, OnLookBackTimeStampChangedListener {
    val layoutContent: LinearLayout
    val liveRecyclerView: RecyclerView
    val channelRecyclerView: RecyclerView
    val channelAdapter: ChannelAdapter
    val nameTv: TextView
    val programListTv: TextView
    /**
     * One player per holder; play(position) detaches it from its current parent and adds it to the
     * selected cell, so at most one cell holds video.
     */
    var player: VideoPlayer = VideoPlayer(itemView.context)
    /**
     * Filled only on the first setData; both adapters get this same list, and each item's
     * isPlayNow flag marks the selected channel.
     */
    var mChannels: ArrayList<ArticleItem> = ArrayList()

    var centerLayoutManager: CenterLayoutManager? = null

    val liveAdapter: LiveAdapterNew
    /**
     * -1 means no channel; setChanelAdaapter sets it to 0 when channels exist, and play(position)
     * moves it.
     */
    var selectPos = -1

    var navigateId = 0

    /**
     * Sent to PopActivity as "hashCode" and compared with ProgramClick.hashCode, so this holder
     * acts only on program clicks carrying its own value.
     */
    val haseCode = hashCode()

    /**
     * Position in programListItems of the last program matched by handleItem; if no match is found
     * it keeps its previous value.
     */
    var index : Int = 0

    /**
     * Poster overlay of the selected cell, captured in play(position); play(url) shows it again
     * and a program with isPlaying 0 hides it.
     */
    var posterContainer: View? = null

    var videoPlayerListener: VideoPlayerListener? = null

    var liveImgUrl: String = ""

    /**
     * Guards the one-time setup in setData; every later bind only posts OnVideoResume.
     */
    var isFirst = true
    /**
     * Carries the mute state across channel switches: play(position) reads it from the player
     * before stopping, and play(url) applies it again. It starts true, matching
     * setPlayerMute(true) in init.
     */
    var mute = true
    /**
     * cdn, reviewUrl and liveUrl come from the selected channel's address JSON in play(position);
     * backUrl comes from a ProgramClick event.
     */
    var cdn: String = ""
    var reviewUrl: String = ""
    var liveUrl: String = ""
    var backUrl: String = ""
    /**
     * Set when the guide screen is opened, so that onVideoPause skips exactly one pause event and
     * clears the flag.
     */
    var openProgramList = false

    /**
     * Makes findLayerWrapper run at most once per holder.
     */
    var runFind = false
    var secondNAvRootView: View? = null
    var secondNav: SecondNav? = null
    var thirdNav: HammerNavigateSub? = null
    var thirdNavRootView: View? = null
    var topLevelNav: HqyNavFragment? = null
    /**
     * Day range read from other_field; used for the guide request and passed to PopActivity.
     */
    var before_days = 0
    var next_days = 0
    var isFirstPinbi = true
    var fragmentIsSelect = true

    // Walks up the view tree to find the hosting navigation fragments from their view tags
    fun findLayerWrapper() {
        if (runFind) return
        runFind = true
        val activity = ViewUtils.searchTintContextHostActivity(itemView.context)
        var findNext = itemView.parent
        var view: View?
        while (findNext != null && findNext != activity.window.decorView && findNext is View) {
            if ((findNext as View).getTag(R.id.secondNavTag) != null) {
                secondNav = (findNext as View).getTag(R.id.secondNavTag) as SecondNav
                secondNAvRootView = secondNav?.view
                // Registers this holder so that onPageSelected follows the nav pager; destroy
                // removes it from the last secondNav found.
                secondNav?.viewPager?.addOnPageChangeListener(this)
                secondNav?.isContainsShanshiping = true
            }
            if ((findNext as View).getTag(R.id.thirdNavTag) != null) {
                thirdNav = (findNext as View).getTag(R.id.thirdNavTag) as HammerNavigateSub
                view = thirdNav?.view
                thirdNavRootView = view
            }
            if ((findNext as View).getTag(R.id.topLevelNav) != null) {
                // Each match of secondNav or thirdNav overwrites the previous one as the walk
                // moves outward, so those end up holding the outermost tagged ancestor, while
                // topLevelNav keeps the first (innermost) one found.
                if (topLevelNav == null) {
                    topLevelNav = (findNext as View).getTag(R.id.topLevelNav) as HqyNavFragment
                }
            }
            findNext = (findNext as View).parent
        }
    }

    var programListCallBack = ProgramListCallBack()
    /**
     * Reports to programListCallBack, whose success replaces the contents of programListItems.
     */
    var liveProgramListInvoker: VideoLiveProgramListInvoker
    var programListItems: ArrayList<ProgramListItem>
    /**
     * Both are created by getProgramList; playback URLs arrive in LivePlayBackUrlReciver.success,
     * which plays them.
     */
    var liveMediaPlayBackInvoker: LiveMediaPlayBackInvoker? = null
    var livePlayBackUrlReciver: LivePlayBackUrlReciver? = null

    init {
        liveRecyclerView = itemView.findViewById(R.id.recycler_live)
        layoutContent = itemView.findViewById(R.id.layout_content)
        nameTv = itemView.findViewById(R.id.text_name)
        programListTv = itemView.findViewById(R.id.text_program_list)
        channelRecyclerView = itemView.findViewById(R.id.recycler_channel)

        channelAdapter = ChannelAdapter(R.layout.item_channel)
        liveAdapter = LiveAdapterNew(R.layout.item_live_shanshipin_new)

        // The flag is set before the screen opens, so the pause event that follows is ignored
        // once.
        programListTv.setOnClickListener {
            openProgramList = true
            openProgramList()
        }

        // Autoplay is off at construction; each play(position, auto) and play(url) call sets it
        // again.
        player.setAutoPlay(false)
        player.bgBr.setVisibility(View.GONE)
        player.setPlayControllerType(2)

        player.showMute()
        player.setSmallView(View.GONE)
        player.isLive = true
        player.showShare = false
        player.fullScreenAdd2WindowContentLayer = true

        // The player reports look-back positions back to this holder through
        // onLookBackTimeStampChanged.
        player.iPlayerProgramLookBack = this
        player.setBackgroundColor(Color.BLACK)
        player.setPlayerMute(true)
        videoPlayerListener = PlayerListener(itemView, this)

        player.setOnPlayerListener(videoPlayerListener)

        liveProgramListInvoker = VideoLiveProgramListInvoker(programListCallBack)
        programListItems = ArrayList<ProgramListItem>()
    }

    override fun setData(articleItem: ComponentItem?) {
        // A holder that has already been destroyed releases again on any later bind and shows
        // nothing.
        if (isDestroy) {
            destroy()
            return
        }
        // The registration check keeps repeated binds from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (isFirst) {
            isFirst = false
            // Only the first item bound to this holder is parsed; later items are not read.
            navigateId = articleItem?.navigate_id ?: 0
            try {
                val array = articleItem?.orginDataObject?.optJSONArray("element")
                // A missing "element" array gives a length of 0 and no channels; entries that are
                // not objects are skipped.
                for (index in 0 until (array?.length() ?: 0)) {
                    val json = array?.optJSONObject(index)
                    if (json != null) {
                        mChannels.add(ArticleItem.parse(json))
                    }
                }
                // The program-list button stays hidden unless other_field.is_playbill is 1.
                programListTv.visibility = View.GONE
                val otherField = articleItem?.orginDataObject?.optJSONObject("other_field")
                if (otherField != null) {
                    liveImgUrl = otherField.optString("live_bitmap")
                    before_days = otherField.optInt("before_days")
                    next_days = otherField.optInt("next_days")
                    val is_playbill = otherField.optInt("is_playbill", 0)
                    if (is_playbill == 1) {
                        programListTv.visibility = View.VISIBLE
                    } else {
                        programListTv.visibility = View.GONE
                    }
                }
                // The request runs inside the try, so a parse exception skips the guide request
                // while the adapters below are still set up.
                getProgramList()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The channel adapter goes first because it sets selectPos to 0 and flags the first
            // channel before the live adapter receives the same list.
            setChanelAdaapter()
            setLiveAdapter()
            // The walk starts from itemView.parent, so it can only find the fragments once the
            // item is attached; runFind then stops any retry.
            itemView.postDelayed({ this.findLayerWrapper() }, 100L)
        } else {
            // The holder is registered, so this event also reaches its own onVideoResume.
            EventBus.getDefault().post(OnVideoResume())
        }
    }

    private fun setLiveAdapter() {
        val manager = PagesnapLayoutManager(context, 0, false)
        liveRecyclerView.layoutManager = manager
        liveAdapter.live_bitmap = liveImgUrl
        liveAdapter.setNewData(mChannels)
        liveAdapter.navigateId = navigateId
        liveRecyclerView.adapter = liveAdapter
        setBackGround()
        setRecycler()
        manager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {

            }

            override fun onPageRelease(isNext: Boolean, position: Int) {

            }

            // Selecting the page that is already current does nothing, so the player is not
            // restarted.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (System.currentTimeMillis() - exitTime > 500) {
                    if (position == selectPos) return
                    play(position, true)
                }
            }
        })
    }

    var exitTime: Long = 0

    /**
     * Moves the shared player into the cell at position and loads that channel's URLs. If the
     * cell's video container is not laid out, it returns before changing any selection state.
     */
    private fun play(position: Int, auto: Boolean) {
        val layout = liveAdapter.getViewByPosition(liveRecyclerView, position, R.id.videoContainer) as? FrameLayout ?: return
        // The previous cell's poster is shown again and its flag is cleared before selectPos moves
        // on.
        liveAdapter.getViewByPosition(liveRecyclerView, selectPos, R.id.posterContainer)?.visibility = View.VISIBLE
        mChannels[selectPos].isPlayNow = false
        selectPos = position
        mChannels[position].isPlayNow = true
        channelAdapter.notifyDataSetChanged()
        player.setAutoPlay(auto)
        player.pause()
        // The mute state is captured before stop, so play(url) can apply it again.
        mute = player.isMute

        player.stop(false)
        Log.e("QWEQQQ", ">>> $position")
        val item = mChannels[position]
        // A View can have only one parent, so the player has to be removed before addView, which
        // would otherwise throw IllegalStateException.
        val parent = player.parent
        parent?.let {
            (it as ViewGroup).removeView(player)
        }

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // At index 0 the player is drawn beneath the cell's other children, such as the poster and
        // the loading view.
        layout.addView(player, 0, params)
        // When item.type is 10 the audio field is parsed, otherwise the video field; either way it
        // is treated as a JSON string.
        val url = if (item.type == 10) item.audio else item.video
        try {
            val json = JSONObject(url)
            cdn = json.optString("cdnConfigEncrypt")
            val array: JSONArray? = VideoAddressGet.getAddress(json)
            // Only the first address entry is used; a null or empty array leaves reviewUrl and
            // liveUrl as the previous channel set them.
            if (array != null && array.length() != 0) {
                val json = array.optJSONObject(0)
                reviewUrl = json.optString("reviewUrl")
                liveUrl = json.optString("url")
            }
            val poster = json.optString("poster")
            posterContainer = liveAdapter.getViewByPosition(liveRecyclerView, selectPos, R.id.posterContainer)
            // Position 0 with auto false hides the poster at once; every other call shows the
            // cell's loading view instead.
            if (position == 0 && !auto) {
                posterContainer?.visibility = View.GONE
            } else {
                liveAdapter.getViewByPosition(liveRecyclerView, selectPos, R.id.loading)?.visibility = View.VISIBLE
            }
            player.setPoster(
                poster,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
            )
            // Keeps the selected row centred in the channel list.
            centerLayoutManager?.smoothScrollToPosition(channelRecyclerView, RecyclerView.State(), selectPos)
            // play(position) never starts a stream itself: playback begins only when a LIVE
            // program is found here and handleItem plays liveUrl. The list searched is whatever
            // getProgramList loaded.
            for (i in programListItems.indices) {
                val itemState: ProgramListItem.GuideItemState =
                    ProgramListItem.getItemState(programListItems[i])
                if (itemState == ProgramListItem.GuideItemState.LIVE) {
                    handleItem(programListItems[i])
                    break
                }
            }
            // Widget 999933 also switches the linked news list to the selected channel
            if (componentItem?.widget == 999933) {
                xxqhSwitch(position)
            }
        } catch (e: Exception) {

        }

    }

    private fun setBackGround() {
        // Reads live_bitmap again from componentItem, overwriting the value setData stored.
        val otherField = componentItem?.orginDataObject?.optJSONObject("other_field")
        if (otherField != null) {
            liveImgUrl = otherField.optString("live_bitmap")
        }
        // The background is the live image, blurred and loaded at 300x300, with the default
        // drawable as its placeholder.
        val options: RequestOptions = RequestOptions().transform(
                BlurTransformation(context)
        ).placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable()).override(300, 300)
        otherLoad(
            context, liveImgUrl, options,
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    layoutContent.background = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
                    // Returning false lets Glide go on with its normal handling of the target
                    // after the background is set.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    layoutContent.background = resource
                    return false
                }
            })

    }

    private fun setChanelAdaapter() {
        selectPos = if (mChannels.size == 0) -1 else 0//选中栏目时使其第一个栏目为选中
        if (selectPos != -1) mChannels[selectPos].isPlayNow = true
        channelAdapter.setNewData(mChannels)
        centerLayoutManager = CenterLayoutManager(itemView.context, 1, false)
        channelRecyclerView.layoutManager = centerLayoutManager
        channelRecyclerView.adapter = channelAdapter
        // This cast requires the channel list's parent to be a RelativeLayout.
        val params = channelRecyclerView.getLayoutParams() as RelativeLayout.LayoutParams
        // With more than 3 channels the list is fixed at 216dp and scrolls; with 3 or fewer it
        // wraps its content.
        if (mChannels.size > 3) {
            params.height = dp2px(context, 216)!!
        } else {
            params.height = wrapContent
        }
        channelRecyclerView.setLayoutParams(params)
        // play sets selectPos before the pager finishes its smooth scroll, so the pager's
        // onPageSelected then sees position == selectPos and does nothing.
        channelAdapter.setOnItemClickListener { adapter, view, i ->
            if (selectPos == i) return@setOnItemClickListener
            try {
                liveRecyclerView.smoothScrollToPosition(i)
                play(i, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun xxqhSwitch(i: Int) {
        if (componentItem != null) {
            // Reads element i from the raw array, which matches mChannels[i] only while no element
            // was skipped during parsing.
            val json = componentItem!!.orginDataObject.optJSONArray("element").optJSONObject(i)
            if (json != null) {
                // Missing fields fall back to "0" for id and catalog and "1" for
                // show_default_news; the result goes out on the LiveEventBus channel named by
                // fragmentNavName.
                val articleId = json.optString("id", "0")
                val channelId = json.optString("get_list_catalog_id", "0")
                val showDefaultNews = json.optString("show_default_news", "1")
                val share =
                    LiveEventBus.get(componentItem!!.fragmentNavName, Cpt23SwitchData::class.java)
                share.post(Cpt23SwitchData(articleId, showDefaultNews, channelId))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun programChanged(entity: ProgramClick) {
        // Other holders receive the same event; only the one whose haseCode matches handles it.
        if (haseCode != entity.hashCode) return
        // backUrl is stored before handleItem so that its REPLAY branch can play it.
        backUrl = entity.url
        handleItem(entity.programListItem)
    }


    /**
     * Records the program's index, posts the program on EventBus, then either shows a placeholder
     * (isPlaying 0) or chooses live or replay playback.
     */
    private fun handleItem(programListItem: ProgramListItem?) {
        for (i in programListItems.indices) {
            if (programListItem != null && programListItems[i].id === programListItem.id) {
                index = i
                break
            }
        }
        // Computes the time left in the program and logs it: for a 10:00–11:00 program at 10:20
        // that is 40 minutes; before the start or after the end it is the full 60 minutes.
        nameTv.postDelayed(Runnable {
            val millis = System.currentTimeMillis()
            val startDate = DateParse.parseDate(programListItem?.starttime, null)
            val endDate = DateParse.parseDate(programListItem?.endtime, null)
            var delay = 0L
            delay = if (millis > endDate.time) {
                endDate.time - startDate.time
            } else if (millis > startDate.time) {
                endDate.time - millis
            } else {
                endDate.time - startDate.time
            }
            if (delay > 0L) {
                val msg = Message()
                msg.what = 2
                msg.arg1 = index
            }
            Log.e(
                "mwl",
                "component29--index:" + index + ",delay:" + delay + ",programListItems.size:" + programListItems.size + ",isPlaying:" + programListItem?.isPlaying
            )
        }, 0)
        EventBus.getDefault().post(programListItem)
        player.isLive = true

        // A program with isPlaying 0 stops the player and shows its placeholder image instead of
        // video.
        if (programListItem != null && programListItem.isPlaying == 0) {
            player.stop()
            if (isFirstPinbi) player.hideControl()
            posterContainer?.visibility = View.GONE
            player.setLiveIvPoser(programListItem.placeholder, View.VISIBLE)
        } else {
            player.setLiveIvPoser(programListItem?.placeholder, View.GONE)
            // playerStart greater than 0 is a look-back time: earlier than now means REPLAY,
            // otherwise LIVE (for example now minus 5 minutes gives REPLAY). A value of -1 forces
            // LIVE, and 0 leaves the choice to the guide's own state.
            var state: ProgramListItem.GuideItemState = ProgramListItem.GuideItemState.LIVE
            if (programListItem!!.playerStart > 0) {
                state = if (System.currentTimeMillis() > programListItem.getPlayerStart()) {
                    ProgramListItem.GuideItemState.REPLAY
                } else {
                    ProgramListItem.GuideItemState.LIVE
                }
            } else if (programListItem != null && programListItem.playerStart == -1L) {
                state = ProgramListItem.GuideItemState.LIVE
            } else {
                state = ProgramListItem.getItemState(programListItem)
            }
            if (state == ProgramListItem.GuideItemState.LIVE) {
                // Live playback uses liveUrl from the last play(position); the look-back start is
                // cleared only for guide-driven selections, where playerStart is 0.
                play(liveUrl)
                if (programListItem != null && programListItem.playerStart == 0L) {
                    player.setProgramComponentLookBack(null)
                }
                player.onLookBackResult(true)
            } else if (state == ProgramListItem.GuideItemState.REPLAY) {
                // A clicked replay with a backUrl and no look-back time plays backUrl directly;
                // any other replay requests a URL for the program's start-to-end window, signed
                // with the channel's cdn config, and LivePlayBackUrlReciver plays the answer.
                if (!TextUtils.isEmpty(backUrl) && programListItem.playerStart == 0L) {
                    play(backUrl)
                } else {
                    val startDate = DateParse.parseDate(programListItem.starttime, null)
                    val endDate = DateParse.parseDate(programListItem.endtime, null)
                    val encrptMode =
                        URLAuth.EncrptMode(
                            cdn,
                            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                        )
                    liveMediaPlayBackInvoker!!.getLiveUrlPlayBackUrl(
                        reviewUrl, encrptMode?.code ?: "",
                        startDate.time, endDate.time
                    )
                }
                // Only guide-driven replays mark the program start on the player's look-back.
                if (programListItem != null && programListItem.playerStart == 0L) {
                    player.setProgramComponentLookBack(programListItem.starttime)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(video: OnVideoPause) {
        // One pause event after the guide screen opens is skipped, and the flag is cleared so the
        // next one pauses.
        if (openProgramList) {
            openProgramList = false
            return
        }
        if (player.isPlay) {
            player.pause()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoResume(video: OnVideoResume) {
        // With no channel nothing resumes; otherwise it defers to onPageSelected, which resumes
        // only when this holder's top-level fragment is the second nav's current page.
        if (selectPos == -1) return
        secondNav?.viewPager?.let {
            onPageSelected(it.currentItem)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private fun openProgramList() {
        val intent = Intent(itemView.context, PopActivity::class.java)
        intent.putExtra("vid", mChannels[selectPos].vid)
        intent.putExtra("before_days", before_days)
        intent.putExtra("next_days", next_days)
        intent.putExtra("articleItem", mChannels[selectPos])
        intent.putExtra("channelName", nameTv.text.toString())
        // The guide entry at index 0 is never sent as livingItem, because index 0 also stands for
        // no match.
        if (programListItems.size > 0 && index != 0)
            intent.putExtra("livingItem", programListItems[index])
        // PopActivity gets haseCode so the ProgramClick it sends can be routed back to
        // programChanged.
        intent.putExtra("hashCode", haseCode)
        itemView.context.startActivity(intent)
    }

    /**
     * The position is ignored: the player resumes only when topLevelNav is the second nav's
     * current fragment and pauses in every other case. Nothing happens without a secondNav.
     */
    override fun onPageSelected(position: Int) {
        secondNav?.let {
            if (topLevelNav != null && topLevelNav == it.getCurrentFragment()) {
                player.resume()
                fragmentIsSelect = true
            } else {
                try {
                    fragmentIsSelect = false
                    player.pause()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    fun setRecycler() {
        liveRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        })
    }

    var isDestroy = false
    override fun destroy() {
        // isDestroy is set first, so a later setData or guide callback calls destroy again instead
        // of playing.
        isDestroy = true
        player.stop(true)
        player.release()
        videoPlayerListener?.let {
            player.removeEventHandle(it)
        }
        // The guide invoker is shut down before EventBus unregisters, and then the nav references
        // and the pager listener are dropped.
        liveProgramListInvoker.destory()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        programListTv.setOnClickListener(null)
        thirdNavRootView = null
        secondNAvRootView = null

        secondNav?.viewPager?.removeOnPageChangeListener(this)
        secondNav = null
        thirdNav = null
        thirdNav = null
        topLevelNav = null
    }

    fun getProgramList() {
        // A new playback invoker is built on each call and replaces the old one.
        livePlayBackUrlReciver = LivePlayBackUrlReciver()
        liveMediaPlayBackInvoker = LiveMediaPlayBackInvoker(livePlayBackUrlReciver)
        // One request is sent, for the first channel, which starts selected; its success clears
        // programListItems first and fills it with that channel's programs.
        if (mChannels.isNotEmpty()) {
            liveProgramListInvoker.getLiveVideoProgramListByDays(
                mChannels.get(0),
                before_days,
                next_days
            )
        }
    }

    inner class ProgramListCallBack : DataInvokeCallBack<LiveProgramListReciver> {
        /**
         * Flattens the per-day groups of the response into one list, replacing the old contents.
         */
        override fun success(data: LiveProgramListReciver) {
            if (programListItems == null) {
                programListItems = ArrayList()
            }

            programListItems.clear()
            if (data.programListItems != null) {
                for (i in 0 until data.programListItems.size) {
                    programListItems.addAll(data.programListItems.get(i).programList)
                }
            }
            // The player gets name and start-time pairs only while the program-list button is
            // visible.
            if (programListTv.visibility == View.VISIBLE) {
                val list: MutableList<IProgram> = ArrayList()
                for (item in programListItems) {
                    list.add(ProgramMod(item.name, item.starttime))
                }
                player?.setProgramList(list)
            }
            // An empty guide returns before playback starts, whereas fault below still calls
            // play(0, true).
            if (programListItems.isEmpty()) {
                return
            }
            // Autoplay of the first channel happens only if the user has not switched away from it
            // while the request was running.
            if (selectPos == 0 && mChannels.size > 0) {
                Log.e("MNMXXX", "1111")
                if (isDestroy) {
                    destroy()
                    return
                }
                try {
                    play(0, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun fault(data: Any) {
            if (programListItems == null) {
                programListItems = ArrayList()
            }
            if (selectPos == 0 && mChannels.size > 0) {
                Log.e("MNMXXX", "1111")
                if (isDestroy) {
                    destroy()
                    return
                }
                try {
                    play(0, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    inner class LivePlayBackUrlReciver : DataInvokeCallBack<BaseMessageReciver> {
        /**
         * A successful response with state true and a non-empty data.url starts that URL; fault
         * ignores failures.
         */
        override fun success(data: BaseMessageReciver) {
            Log.w("TAG", "LivePlayBackUrlReciver success")
            if (data.state) {
                val json = data.orginData.optJSONObject("data")
                if (json != null && !TextUtils.isEmpty(json.optString("url"))) {
                    val url = json.optString("url")
                    play(url)
                }
            }
        }

        override fun fault(data: Any) {
        }

    }

    /**
     * Replaces the player's media with a single line for url and starts it at once, applying the
     * saved mute state again. The poster of the selected cell is made visible first.
     */
    private fun play(url: String) {
        posterContainer?.visibility = View.VISIBLE
        val item = VideoPlayObj.VideoLineItem()
        item.address = url
        item.quality = ""
        val videoPlayObj = VideoPlayObj()
        videoPlayObj.title = ""
        videoPlayObj.mediaItem.add(item)
        player.pause()
        player.stop(false)
        player.mediaObjs.clear()
        player.setAutoPlay(true)
        player.addMediaObjs(videoPlayObj)
        player.playVideobj(0)
        player.setPlayerMute(mute)
        EventBus.getDefault().post(OnVideoPlayerPause())
        KillMusicUtils.stopAPS(context)
    }


    /**
     * A time of -1 picks the first program whose state is LIVE. Any other time picks the first
     * program whose startLong..endLong range holds it, both ends included: for a program running
     * 100–200, a time of 150 matches. The chosen program's playerStart is then set to that time,
     * so handleItem compares it with now to pick LIVE or REPLAY.
     */
    override fun onLookBackTimeStampChanged(time: Long) {
        player?.loadingViewControl?.hidePoster()
        var item: ProgramListItem? = null
        programListItems?.let {
            for (i in it.indices) {
                if (time == -1L && ProgramListItem.getItemState(it[i]) == ProgramListItem.GuideItemState.LIVE) {
                    item = it[i]
                    break
                } else if ((it[i].startLong <= time) && (it[i].endLong >= time)) {
                    item = it[i]
                    break
                }
            }
        }

        item?.let {
            it.playerStart = time
            handleItem(it)
        }
    }
}
