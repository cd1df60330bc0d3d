package com.gardavia

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.gardavia.bean.Answer
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.utils.DeviceUtils
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory

class HeBeiXMLDetailActivity : HandleDataCollectActivity(),
    BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener, SharePopGridWindow.OnGridItemClickListener {

    private var rightLayout: ConsecutiveScrollerLayout? = null

    private var microState = -1//直播状态

    private var microType: String? = null

    var needAutoPlay = false //是否需要自动播放
    var jumpFromPre = false//是否从预约页面跳转过来的

    private var catalogItem: CatalogItem? = null

    private var mediaUrl = ""

    var dressDetail: LiveDressDetail? = null

    private var articleData: ListData? = null
    private var answer: Answer? = null

    private var mediaType = 0

    private lateinit var lineBitRates: MutableList<XVideoItem>
    private var selectIndex = 0

    var stateCode = 0

    init {
        // Assigned at construction, so the lateinit list can always be read.
        lineBitRates = ArrayList()
    }

    private fun initExtrasData() {
        if (intent.data != null) {
            //当使用外链配置跳转时 只能在intent.data中拿到参数的键值对 此时根据需要固定键名在intent.data上取值
            val intentData = intent.data
            // A link launch only carries query parameters. A missing or non-numeric articleid
            // leaves the id at its default because the exception is caught.
            val articleid = intentData!!.getQueryParameter("articleid")
            val title = intentData.getQueryParameter("title")
            val cname = intentData.getQueryParameter("cname")
            catalogItem = CatalogItem()
            catalogItem!!.catname = cname
            articleItem = ArticleItem()
            try {
                articleItem!!.title = title
                if (!TextUtils.isEmpty(articleid)) {
                    articleItem!!.id = articleid!!.toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
            microState = intent.getIntExtra("MICRO_STATE", -1)
            microType = intent.getStringExtra("MICRO_TYPE")
        }
        try {
            if (catalogItem == null) {
                catalogItem = CatalogItem()
            }
            // These two extras are always read, overwriting whatever the parcelable or the link
            // provided, and they are null when absent.
            catalogItem!!.catalog_type = intent.getStringExtra("category")
            catalogItem!!.catid = intent.getStringExtra("navigate_id")

            if (articleItem == null) {
                articleItem = ArticleItem()
                // If article_id is missing or not a number, this throws and the catch leaves the
                // remaining fields unset.
                articleItem!!.id = intent.getStringExtra("article_id")!!.toLong()
                articleItem!!.summary = intent.getStringExtra("summary")
                articleItem!!.title = intent.getStringExtra("title")
                articleItem!!.url = intent.getStringExtra("url")
                articleItem!!.isAdvertisement = intent.getIntExtra("isAdvertisement", 0)
                articleItem!!.isBarrage = intent.getIntExtra("isBarrage", 0)
                articleItem!!.referSourceID = intent.getStringExtra("ReferSourceID")
                articleItem!!.isComment = intent.getStringExtra("isComment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //显示loading布局
        if (intent.getIntExtra("StyleType", 2) == 1) {
            findViewById<ConstraintLayout>(R.id.lodingViewWhite).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.lodingView).visibility = View.VISIBLE
        }
    }

    fun initMicroType() {
        if (stateCode == 340000) {
            findViewById<FrameLayout>(R.id.offlineView).visibility = View.VISIBLE

            //拦截点击事件
            findViewById<FrameLayout>(R.id.offlineView).setOnClickListener { }
            var ref: Disposable? = null

            findViewById<TextView>(R.id.closeActivity).setOnClickListener {
                // Disposing here stops the timer from calling finish() a second time after a
                // manual close.
                ref?.dispose()
                finish()
            }

            var count = 4

            // The first tick comes after one second, so the label reads 3s, 2s, 1s. On the fourth
            // tick count reaches 0 and the page closes.
            ref = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (--count == 0) {
                    ref?.dispose()
                    finish()
                }
                findViewById<TextView>(R.id.countDownCloseTv).text = count.toString()+"s后返回"
            }
        }

        readStatus()

        if (UserInfo.isLogin(this)) {
            joinGroup(this)
        }
        //底部模块初始化
        val vsFooterNor = findViewById<ViewStub>(R.id.vsFooterNor)

        // A ViewStub loses its parent once inflated, and inflating it again throws, so this check
        // makes the call safe to repeat.
        if (vsFooterNor?.parent != null) {
            findViewById<ViewStub>(R.id.vsFooterNor)?.inflate()
        }


        // Stops setup if the activity is already closing, so no player or socket is started for
        // it.
        if (isDestroyed || isFinish) return

        // State 0 builds no player. States 1 and 3 play video, and every other value, including
        // the default -1, shows the finished view.
        when (microState) {
            0 -> {
            }
            1, 3 -> {
                initVideoPlaying()
            }
            else -> {
                initMicroLiveOver()
            }
        }

        freshLiveDress(this, dressDetail)

        //rightLayout滑动监听
        rightLayout?.setOnVerticalScrollChangeListener(object: ConsecutiveScrollerLayout.OnScrollChangeListener{
            override fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
                runTask()
            }
        })
        connectWebSocket()

        findViewById<ImageView>(R.id.iv_answer).setOnClickListener {
            if (answer != null) {
                if (UserInfo.isLogin(this)) {
                    showAnswerDialog()
                } else {
                    LoginUtils.request_source = "直播-提问"
                    LoginUtils.invokeLogin(this)
                }
            }
        }
        //点击恢复屏幕
        findViewById<TextView>(R.id.tvClearScreen)?.run {
            setOnClickListener {
                restoreScreen()
            }
        }
    }

    fun setTopAuthorData() {
        findViewById<AppCompatImageView>(R.id.ivBack)?.setOnClickListener {
            showConfirmDialog()
        }

        val requestOptions = RequestOptions()
            .placeholder(
                ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
            ) //图片加载出来前，显示的图片
            .error(
                ContextCompat.getDrawable(this, R.drawable.ic_launcher)
            ) //图片加载失败后，显示的图片


        // A missing author or an id of "0" falls back to the app icon and name.
        if (TextUtils.isEmpty(articleData?.authorId) || "0" == articleData?.authorId.toString()) {
            findViewById<CircleImageView>(R.id.authoricon)?.setImageResource(R.drawable.ic_launcher)
            findViewById<TextView>(R.id.authorName)?.text = getString(R.string.app_name)
        } else {
            Glide.with(this).load(articleData?.userPic).apply(requestOptions)
                .into(findViewById<CircleImageView>(R.id.authoricon))
            if (TextUtils.isEmpty(articleData?.userNick)) {
                findViewById<TextView>(R.id.authorName)?.text = getString(R.string.app_name)
            } else {
                findViewById<TextView>(R.id.authorName)?.text = articleData?.userNick
            }
        }

        // decodeInt returns 0 when the key is absent, so only a stored 1 selects the light style
        // with dark text and a light status bar.
        val initStyle = MMKV.defaultMMKV().decodeInt("LIVE_STYLE")
        if (initStyle == 1) {
            findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(com.fenralia.app.newsmodule.R.drawable.xml_back)
            findViewById<TextView>(R.id.authorName)?.setTextColor(Color.parseColor("#222222"))
            findViewById<TextView>(R.id.tvHitNum)?.setTextColor(Color.parseColor("#505050"))
            StatusBarUtil.setLightMode(this)
            findViewById<TextView>(R.id.tvClearScreen)?.setBackgroundColor(Color.parseColor("#F8F8F8"))
            findViewById<TextView>(R.id.tvClearScreen)?.setTextColor(Color.parseColor("#222222"))
        }else{
            findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(com.fenralia.app.newsmodule.R.drawable.xml_back_white)
            findViewById<TextView>(R.id.authorName)?.setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tvHitNum)?.setTextColor(Color.parseColor("#D0D0D0"))
            findViewById<TextView>(R.id.tvClearScreen)?.setBackgroundColor(Color.parseColor("#1D1D1D"))
            findViewById<TextView>(R.id.tvClearScreen)?.setTextColor(Color.WHITE)
        }

        setAttention()
    }

    //创建预告、录播、直播视频播放器Player
    private fun buildPlayer(): XPlayer {
        var player = XPlayer(this)
        player.enableFrameBimap = false
        player.errorView.hideBackView()

        if (DeviceUtils.isCus(this)) {
            player.setPlayerFactory(ExoMediaPlayerFactory.create())
        }
        player.prepareView.fadeOutAnimMoment = 2
        player.showTitleTextWhenInNormalState()

        //显示分享页面
        player.setOnTitleMoreClickListener { view ->
            try {
                // Hiding the controller may throw, and the share action still runs if it does.
                val controlView = player.controller.controllerInstance
                controlView?.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            moreClicked()
        }

        //隐藏返回按钮
        player.hideTitleBackViewWhenInNormalState()


        player.showMicStateView(microState)

        // The danmaku switch is only shown and enabled when the article's bulletScreenFlag is 1.
        if (articleData != null && articleData!!.bulletScreenFlag == 1) {
            player.setDanmukuSwitchViewState(true, true)
        } else {
            player.setDanmukuSwitchViewState(false, false)
        }
        return player
    }

    //初始化视频播放地址
    private fun buildPlayUrl(player: XPlayer, seat: ListData) {

        //设置id 精确到每个直播间
        player.id = seat.id

        //设置封面img
        player.setPoster(
            buildUrl(
                3,
                seat.imagepath
            ), ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
        )

        //构建播放item
        var item = buildVideoItem(this@HeBeiXMLDetailActivity, player, seat)

        // Shim mode applies to live (1) and status 3 rooms. With mediaType 1 the first bit rate's
        // path is replaced by mediaUrl. Otherwise mediaUrl is treated as an image: it becomes the
        // poster and playback is switched off.
        if ((seat.status == 1 || seat.status == 3) && seat.shimStatus == 1) {
            //shimStatus为1时使用mediaUrl
            if (mediaType == 1) {
                if (item.bitRates.size > 0) {
                    (item.bitRates[0] as XVideoBitRate).path = mediaUrl
                }
            } else {
                player.setPoster(
                    buildUrl(3, mediaUrl),
                    ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                )
                player.enablePlayVideo(false)
            }
        }

        // Only a live room outside shim mode uses the chosen line. A selectIndex of -1 keeps the
        // bit rates that buildVideoItem produced.
        if (seat.status == 1 && seat.shimStatus != 1) {
            //直播中，使用选中的线路
            if (selectIndex != -1) {
                // selectIndex must be below lineBitRates.size here, or get() throws.
                var selected = lineBitRates.get(selectIndex)
                // The item's own bit rates are swapped for the selected line's, so the player
                // shows only that line's rates.
                item.bitRates.clear()
                item.bitRates.addAll(selected.bitRates)
                player.addVideoItem(item, true)
                // Returning here keeps the item from being added a second time by the call below.
                return
            }
        }
        player.addVideoItem(item, true)
    }

}
