/*
 * Shows a live channel's program guide. onCreate reads the article, color and time window from the
 * intent extras, fills the header views and requests the program list through
 * VideoLiveProgramListInvoker. ProgramListCallBack stores the returned week items, hands them to
 * the date adapter and picks a day. The date adapter gets this activity as its DataInitCall, and
 * onInitSelect loads that day's programs into the program adapter. Tapping a program that is not
 * still to come broadcasts it locally and closes the screen, while APSLifecycleKit keeps the
 * play/pause icon in step with playback.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.audioserver.APSLifecycleKit
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.interfaces.DataInitCall
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.utils.ToastUtil

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

import tv.danmaku.ijk.media.player.IMediaPlayer

class ChatLiveProgressListActivity : SwipeBackFragmentActivity(), DataInitCall {
    /**
     * Week items from the last successful fetch, empty until then; both click handling and
     * onInitSelect index it by date-adapter position, which lines up because the date adapter is
     * given this same list.
     */
    var programListItems: List<LiveProgramListReciver.ProgramWeekItem> = ArrayList()
    /**
     * Stays 0 when the START_LONG extra is absent, because Bundle.getLong defaults to 0; success
     * then selects today instead of the start day.
     */
    var startLong: Long = 0
    var endLong:Long = 0
    override fun getLayoutResID(): Int {
        return R.layout.chat_live_progress_activity
    }

    /**
     * The position must be in range for programListItems. Every LIVE program issues its own scroll
     * request, so if several match, the last one is the final scroll target.
     */
    override fun onInitSelect(position: Int) {
        val programList = programListItems[position].programList
        proAdapter?.data = programList
        proAdapter?.notifyDataSetChanged()
        if (programList != null) {
            // Scroll to the program that is currently live
            for (i in programList.indices) {
                val programListItem = programList[i]
                val itemState = ProgramListItem.getItemState(programListItem)
                if (itemState == ProgramListItem.GuideItemState.LIVE) {
                    findViewById<RecyclerView>(R.id.programList)?.smoothScrollToPosition(i)
                }
            }
        }
    }

    override fun getStatusBarColor(): Int {
        // Throws if the activity was started without extras, because of the non-null assertion.
        return intent.extras!!.getInt("COLOR")
    }

    var articleItem:ArticleItem? = null
    var shareWrap: ShareWrap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleItem = intent.extras?.getParcelable<ArticleItem>("data")
        val color = intent.extras!!.getInt("COLOR")

        startLong = intent.extras!!.getLong("START_LONG")
        endLong = intent.extras!!.getLong("END_LONG")
        val bgImage = findViewById<ImageView>(R.id.bgImage)
        bgImage.setBackgroundColor(color)

        val logo = findViewById<ImageView>(R.id.logo)
        logo.load(articleItem?.logo, 12)
        val smallLogo = findViewById<ImageView>(R.id.playingLogo)
        smallLogo.load(articleItem?.logo, 12)

        findViewById<TextView>(R.id.audioTitle).text = articleItem?.title
        findViewById<TextView>(R.id.audioTitleB).text = articleItem?.title
        findViewById<TextView>(R.id.anchor).text = "主播：" + articleItem?.Author
        findViewById<TextView>(R.id.summary).text = articleItem?.summary
        findViewById<TextView>(R.id.source).text = "来源：" + articleItem?.referName
        findViewById<TextView>(R.id.sourceB).text = "来源：" + articleItem?.referName
        // The callback must exist before the invoker that takes it. Both adapters are only created
        // further down in onCreate, and the callback reaches them through safe calls only.
        programListCallBack = ProgramListCallBack()
        liveProgramListInvoker = VideoLiveProgramListInvoker(programListCallBack)
        liveProgramListInvoker?.getLiveVideoProgramList(articleItem)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener { finish() }

        val programDateList = findViewById<RecyclerView>(R.id.programDateList)
        programDateList.layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(
                this@ChatLiveProgressListActivity,
                false
            )
        dateAdapter = ChatLiveProgramDateAdapter(this)
        dateAdapter?.setCall(this)
        findViewById<RecyclerView>(R.id.programDateList)?.adapter = dateAdapter
        // Tapping the date that is already selected does nothing. Any other date swaps in its
        // programs and reapplies the time window. Unlike onInitSelect, it does not scroll to the
        // live program.
        dateAdapter!!.setItemClickListener { position, _, _ ->
            if (position != dateAdapter!!.getSelectedIndex()) {
                dateAdapter!!.setSelectedIndex(position)
                proAdapter?.data = programListItems[position].programList
                proAdapter?.setStartLong(startLong)
                proAdapter?.setEndLong(endLong)
                proAdapter?.notifyDataSetChanged()
            }
        }

        findViewById<RecyclerView>(R.id.programList).layoutManager =
            LinearLayoutManager(this@ChatLiveProgressListActivity)
        // Program rows get the app's main color from the server config.
        proAdapter = ChatLiveProgramListAdapter(
            this,
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor()
        )
        proAdapter?.setStartLong(startLong)
        proAdapter?.setEndLong(endLong)
        findViewById<RecyclerView>(R.id.programList).adapter = proAdapter
        // A COMING_SOON item only shows the "还没到播放时间" toast, and the screen stays open. Any other
        // state sends the item under "data" with action "PlayAction" through
        // LocalBroadcastManager, so only receivers in this process get it, then the activity
        // finishes.
        proAdapter!!.setItemClickListener { position, _, _ ->
            val item = proAdapter!!.getItem(position)
            val timeinm = ProgramListItem.getItemState(item)
            if (timeinm === ProgramListItem.GuideItemState.COMING_SOON) {
                com.fenralia.app.newsmodule.utils.ToastUtil.show(this@ChatLiveProgressListActivity, "还没到播放时间")
            } else {
                val intent = Intent()
                intent.action = "PlayAction"
                intent.putExtra("data", item as Serializable?)
                val localBroadcastManager =
                    LocalBroadcastManager.getInstance(this@ChatLiveProgressListActivity)
                localBroadcastManager.sendBroadcast(intent)
                finish()
            }
        }

        // The kit is keyed by the article id as a string. In the callback, stopped, paused and
        // none show the play icon, playing shows the pause icon and an error shows a centered
        // toast. Other states, such as buffering, leave the icon unchanged. A null state throws at
        // the non-null assertion.
        apsKit = APSLifecycleKit(
            this@ChatLiveProgressListActivity,
            articleItem?.id.toString(),
            null,
            object : APSLifecycleKit.APSCallback() {
                override fun onPlaybackStateChanged(state: PlaybackState?) {
                    super.onPlaybackStateChanged(state)
                    when (state!!.state) {
                        PlaybackState.STATE_STOPPED, PlaybackState.STATE_PAUSED, PlaybackState.STATE_NONE -> {
                            findViewById<ImageView>(R.id.image_toggle_audio_play).setImageResource(R.drawable.chat_audio_play)
                        }
                        PlaybackState.STATE_PLAYING -> {
                            findViewById<ImageView>(R.id.image_toggle_audio_play).setImageResource(R.drawable.chat_audio_pause)
                        }
                        PlaybackState.STATE_ERROR -> {
                            ToastUtil.showToastCenter(this@ChatLiveProgressListActivity as Context, "出错了", 0)
                        }
                    }
                }

                override fun onMetadataChanged(metadata: MediaMetadata?) {
                    super.onMetadataChanged(metadata)
                }

                override fun onBufferingUpdate(mediaPlayer: IMediaPlayer?, percent: Int) {}

                override fun onCompletion(mediaPlayer: IMediaPlayer?) {}

                override fun onPrepared(mediaPlayer: IMediaPlayer?) {}
            })

        // Play and pause both go through the kit's toggle, so the icon changes only when the
        // callback above reports the new state.
        findViewById<ImageView>(R.id.image_toggle_audio_play).setOnClickListener { apsKit?.toggle() }
        // The share panel is set up with the current article and an empty CatalogItem.
        shareWrap = ShareWrap(this@ChatLiveProgressListActivity, false)
        shareWrap?.setShowFunction(true)
        shareWrap?.init(articleItem, CatalogItem())
        findViewById<View>(R.id.shareBtn).setOnClickListener { shareWrap?.show(it) }
    }

    var apsKit: APSLifecycleKit? = null
    private var dateAdapter: ChatLiveProgramDateAdapter? = null
    private var proAdapter: ChatLiveProgramListAdapter? = null
    var programListCallBack: ProgramListCallBack? = null

    /**
     * Receives the invoker's result and turns it into a date selection.
     */
    inner class ProgramListCallBack : DataInvokeCallBack<LiveProgramListReciver> {
        override fun success(data: LiveProgramListReciver) {
            // The stored list is replaced before the empty check, so an empty reply also leaves
            // onInitSelect and the click handler with nothing to index.
            programListItems = data.programListItems
            if (programListItems.isEmpty()) {
                com.fenralia.app.newsmodule.utils.ToastUtil.showCustomView(
                    this@ChatLiveProgressListActivity,
                    R.string.no_audioprogramlist
                )
                // On an empty list the custom toast is shown and no data or day reaches the date
                // adapter.
                return
            }
            dateAdapter?.setData(data.programListItems)

            // The day key is an eight-digit yyyyMMdd string in the device's default time zone. A
            // positive startLong selects its own day; 0 falls back to the current time.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)

            val sday = if(startLong> 0){
                simpleDateFormat.format(startLong)
            }else{
                simpleDateFormat.format(System.currentTimeMillis())
            }

            dateAdapter?.setSelectedDay(sday)
        }

        /**
         * A failed fetch is only logged, so both lists stay as they were.
         */
        override fun fault(data: Any) {
            Log.w(TAG, "get audio live programlist failed:$data")
        }
    }

    var liveProgramListInvoker: VideoLiveProgramListInvoker? = null
}
