/*
 * Binds a live-channel component: one player above a horizontal list of channels parsed from the
 * item's "element" JSON array. Each bind releases every player held in the shared playerMap and
 * this holder's own player, then rebuilds the channels and tries to play the first one. Tapping a
 * different channel switches playback, while tapping the selected one opens
 * DetailTvProgramActivity with the whole list. selectPosition is shared by the click handler and
 * ChannelAdapter, which highlights it. EventBus VideoPlay events pause the player, and a state
 * listener reloads the current channel when playback resumes after a pause.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.model.VideoPlay
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.DetailTvProgramActivity
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.utils.ClickUtils
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.mmkv.MMKV
import com.utils.LinearItemDecoration
import com.utils.SystemServiceManager
import com.utils.playerMap
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.auth.URLAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import xyz.doikki.videoplayer.player.BaseVideoView

class Component132Holder(itemview: View) : ComponentHolder(itemview), IEvent {
    var player = itemview.findViewById<XPlayer>(R.id.xplayer)
    var parentLayout = itemview.findViewById<View>(R.id.parentLayout)
    var tvRv = itemview.findViewById<RecyclerView>(R.id.tvRv)
    /**
     * Reset to 0 on each bind; it drives both the highlight in ChannelAdapter and whether a tap
     * opens the detail screen or switches channel.
     */
    var selectPosition = 0
    var channels: ArrayList<ArticleItem> = java.util.ArrayList()
    var channelAdapter: ChannelAdapter = ChannelAdapter()

    /**
     * Key and IV are read once at construction and passed to URLAuth.EncrptMode for every URL this
     * holder plays.
     */
    var vmsCdnIv: String? = ""
    var vmsCdnKey: String? = ""

    var isPause = false
    /**
     * Set when the player reports STATE_PAUSED and cleared after the channel is reloaded on the
     * next STATE_PLAYING.
     */
    var pauseStart = false
    /**
     * Written only by checkNetType when a network is available; playUrl compares it with
     * TYPE_WIFI.
     */
    var mNetType = 0
    /**
     * Kept so the listener from the previous bind can be removed before a new one is added;
     * without this, listeners would pile up on the player across rebinds.
     */
    private var stateListener: BaseVideoView.OnStateChangeListener? = null

    init {
        tvRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tvRv.addItemDecoration(
            LinearItemDecoration(context.resources.getDimension(R.dimen.dimen12).toInt(), context.resources.getDimension(R.dimen.dimen6).toInt())
        )
        tvRv.adapter = channelAdapter

        vmsCdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
        vmsCdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key

        player.setPlayerType(1)
        player.hideTitleBackViewWhenInNormalState()
        player.hideTitleMoreView()
    }

    override fun setData(componentItem: ComponentItem?) {
        // A recycled holder is bound again after destroy() unregistered it, so it registers on
        // every bind; EventBus throws if the same subscriber registers twice, so it is guarded.
        if (!EventBus.getDefault().isRegistered(this@Component132Holder))
            EventBus.getDefault().register(this@Component132Holder)
        //释放其他播放的资源
        playerMap.forEach { xPlayer ->
            xPlayer.release()
        }
        playerMap.clear()
        player.release()
        channels.clear()
        selectPosition = 0

        componentItem?.apply {
            componentItem.orginDataObject?.optJSONObject("other_field")?.apply {
                val bg = optString("background_pic", "")
                otherLoad(context, bg, object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Both callbacks return true, which tells Glide the result is handled
                        // here, so the background is set only by these lines; a failed load falls
                        // back to a fixed colour.
                        parentLayout.setBackgroundColor(Color.parseColor("#A4F8FD"))
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        parentLayout.background = resource
                        return true
                    }
                })
            }

            // Entries that are not JSON objects are skipped, so channel positions match only the
            // parsed objects.
            componentItem.orginDataObject?.optJSONArray("element")?.apply {
                for (index in 0 until length()) {
                    this.optJSONObject(index)?.apply {
                        val item = ArticleItem.parse(this)
                        channels.add(item)
                    }
                }
            }
            channelAdapter.setNewData(channels)

            if (channels.size > 0) {
                // Only the first channel is played on bind, and through the network and auto-play
                // checks.
                playUrl(channels[0], true)
            }
            channelAdapter.setOnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                // Tapping the already selected channel opens the detail screen with its position;
                // any other tap plays that channel and refreshes the list so the highlight moves.
                if (selectPosition == position) {
                    val intent = Intent(context, DetailTvProgramActivity::class.java)
                    intent.putParcelableArrayListExtra("dataList", channels)
                    intent.putExtra("selectPosition", position)
                    context.startActivity(intent)
                } else {
                    val item = adapter.data[position] as ArticleItem
                    playUrl(item, true)
                    selectPosition = position
                    channelAdapter.notifyDataSetChanged()
                }
            }
        }

        stateListener?.let { player.removeOnStateChangeListener(it) }
        val listener = object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // On resume after a pause, the current channel is loaded again through playUrl
                    // without the network check, which releases and restarts the stream; clearing
                    // pauseStart keeps the following STATE_PLAYING from reloading once more.
                    BaseVideoView.STATE_PLAYING -> {
                        KillMusicUtils.stopAPS(context)
                        if (pauseStart) {
                            playUrl(channels[selectPosition])
                            pauseStart = false
                        }
                    }
                    BaseVideoView.STATE_PAUSED -> {
                        pauseStart = true
                    }
                }
            }
        }
        stateListener = listener
        player.addOnStateChangeListener(listener)


    }

    /**
     * Does nothing when video is empty or "{}" or when no address is found; otherwise it sets the
     * poster and the encoded first URL. With isJudge it starts only if a network is available and
     * either the AUTO_PLAY preference is true or the connection is Wi-Fi. For example, on mobile
     * data with AUTO_PLAY false, the poster and URL are set but the player neither starts nor
     * joins playerMap.
     */
    private fun playUrl(item: ArticleItem, isJudge: Boolean = false) {
        if (!TextUtils.isEmpty(item.video) && item.video != "{}") {
            val videoJson = JSONObject(item.video)
            val poster = videoJson.optString("poster")
            val cdnConfig = videoJson.optString("cdnConfigEncrypt")
            player.setPoster(poster, AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

            val addressArray = VideoAddressGet.getAddress(videoJson)
            if (addressArray != null && addressArray.length() != 0) {
                val playUrl = addressArray.optJSONObject(0).optString("url")
                player.release()

                player.setUrl(
                    URLAuth.encode(URLAuth.EncrptMode(cdnConfig, vmsCdnKey, vmsCdnIv), playUrl, true, false)
                )
                if (isJudge) {
                    val netType = checkNetType()
                    if (!netType) return
                    if (MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false) || mNetType == ConnectivityManager.TYPE_WIFI) {
                        player.start()
                    } else {
                        return
                    }
                } else {
                    player.start()
                }
                // Only a started player is added, so the next bind of any holder can release it.
                playerMap.add(player)
            }
        }
    }

    /**
     * Inner so convert can read selectPosition; the selected row gets full shadow and the others
     * none.
     */
    inner class ChannelAdapter :
        BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_tv_channel) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem) {
            val ivChannel = helper.getView<ImageView>(R.id.ivChannel)
            val layout = helper.getView<QMUILinearLayout>(R.id.layout)
            if (selectPosition == helper.absoluteAdapterPosition) {
                layout.shadowAlpha = 1f
            } else {
                layout.shadowAlpha = 0f
            }
            helper.setText(R.id.tvChannelName, item.title)
            ivChannel.loadX(item.logo, 1, 1, false)
        }
    }

    /**
     * Delivered on the main thread; a non-playing event pauses the player, while a playing event
     * only clears isPause and does not resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoPlay(videoPlay: VideoPlay) {
        isPause = !videoPlay.playing
        if (isPause) player.pause()
    }

    /**
     * Pairs with the registration guard in setData so a later rebind can register again.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this@Component132Holder)) {
            EventBus.getDefault().unregister(this@Component132Holder)
        }
    }

    /**
     * Returns true only when an active network exists and isAvailable, recording its type; on
     * false, mNetType keeps its previous value.
     */
    private fun checkNetType(): Boolean {
        var netInfo: NetworkInfo? =
            SystemServiceManager.getConnectivityManager(context).activeNetworkInfo
        return if (netInfo != null && netInfo.isAvailable) {
            mNetType = netInfo.type
            true
        } else {
            false
        }
    }
}
