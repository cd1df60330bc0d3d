package com.gardavia

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.share.view.SharePopGridWindow
import com.tencent.mmkv.MMKV
import com.utils.DeviceUtils
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener,
    SharePopGridWindow.OnGridItemClickListener {
    private var microState: Int = -1
    private var articleData: ListData? = null

    private var appointmentController: AppointmentController? = null

    private var startTime: String? = null
    private var startLong: Long = 0
    private var tvLiveDate: TextView? = null
    private var xmFooterPreCountDown: CountdownView? = null
    var xmPreMake: TextView? = null
    private var titlePre: TextView? = null
    var tvAppoinmentNum: TextView? = null
    var appointCount: Long = 0

    /**
     * Builds the pre-live header and the booking footer. The header is chosen from the livePreview
     * JSON: type 2 is a video, type 1 is a custom image at livePreviewUrl, and anything else uses
     * the article image. With no livePreview, the article image is used.
     */
    fun initPreLayout(dressDetail: LiveDressDetail?) {
        //预约统计初始化
        appointmentController =
            AppointmentController(this,
                object : AppointmentController.AppointmentStatusListener {
                    override fun onAppointmentStatus(contentId: String, status: Boolean) {
                        setPreButtonStyle(status)
                    }
                    override fun onAppointmentOk(
                        contentId: String,
                        status: Boolean,
                        appointmentCount: Long
                    ) {
                        // Success and error both hide the spinner and make the booking button
                        // clickable again, so one failed request does not leave it unusable.
                        findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                        xmPreMake?.setClickable(true)
                        setPreButtonStyle(status)
                        // The local counter moves by one in the direction of the new status: up
                        // when the user is now booked, down when the booking was cancelled. It
                        // starts at 0 unless appointCount is set from outside.
                        if (status) {
                            tvAppoinmentNum?.setText((++appointCount).toString() + "人已预约")
                        } else {
                            tvAppoinmentNum?.setText((--appointCount).toString() + "人已预约")
                        }
                    }

                    override fun onAppointmentErr(msg: String) {
                        findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                        xmPreMake?.setClickable(true)
                    }
                })

        // The camera list is hidden in the pre-live state.
        findViewById<RecyclerView>(R.id.xmFooterNorCamera).setVisibility(View.GONE)

        if (!TextUtils.isEmpty(articleData?.livePreview)) {
            // Malformed livePreview JSON makes this constructor throw JSONException, which is not
            // caught in this method. A missing "type" reads as 0 and goes to the image branch.
            val obj = JSONObject(articleData?.livePreview)
            val type = obj.optInt("type")
            val livePreviewUrl = obj.optString("livePreviewUrl")
            if (type == 2) {  //视频
                findViewById<RelativeLayout>(R.id.rl_poster).setVisibility(View.GONE)
                findViewById<AppCompatImageView>(R.id.ivMore).setVisibility(View.GONE)
                // A ViewStub loses its parent once inflated, and inflating it a second time throws
                // IllegalStateException. The parent check lets this method run more than once.
                if (findViewById<ViewStub>(R.id.vsHeaderVideo)?.getParent() != null) {
                    findViewById<ViewStub>(R.id.vsHeaderVideo)?.inflate()
                }
                findViewById<FrameLayout>(R.id.xmHeaderVideoLayout)?.setVisibility(View.VISIBLE)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setOnTitleMoreClickListener { v: View? ->
                    share(
                        0
                    )
                }
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.release()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setAutoPlay(true)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.errorView?.hideBackView()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showTitleTextWhenInNormalState()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.hideTitleBackViewWhenInNormalState()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showMicStateView(
                    microState
                )
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.completeView?.setVisibleThumb(
                    true
                )
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setRelease(true)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setOnLookBackTimeStampChangedListener(
                    this@HeBeiXMLDetailActivity
                )
                // The preview video plays automatically and loops.
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setPlayerType(0)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setLooping(true)

                val videoBitRate = XVideoBitRate()
                videoBitRate.setTitle("默认")
                videoBitRate.setPath(livePreviewUrl)
                val videoItem = XVideoItem(articleData?.title)
                videoItem.getBitRates().add(videoBitRate)
                val poster = buildUrl(
                    3,
                    articleData?.imagepath
                )
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.setPlayerBackGround(poster)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setPoster(
                    buildUrl(
                        3,
                        poster
                    ),
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.cctv7_loading_img
                    )
                )

                if (videoItem.bitRates.size > 0) {
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.addVideoItem(
                        videoItem,
                        true
                    )
                    if (DeviceUtils.isCus(this)) {
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setDolbySwitchViewState(
                            true, null
                        )
                    }
                }
            } else {  //自定义 & 图片
                findViewById<RelativeLayout>(R.id.rl_poster).setVisibility(View.VISIBLE)
                findViewById<AppCompatImageView>(R.id.ivMore).setVisibility(View.VISIBLE)
                findViewById<AppCompatImageView>(R.id.ivMore)
                    .setOnClickListener { v: View? -> share(v, AUTO_PLAY_NOT_SET) }

                // xmHeaderVideoLayout exists only after vsHeaderVideo has been inflated, so it is
                // null when no video was ever shown.
                if (findViewById<FrameLayout>(R.id.xmHeaderVideoLayout) != null) {
                    findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).setVisibility(View.GONE)
                }

                if (type == 1) {  //自定义
                    load(
                        findViewById<AppCompatImageView>(R.id.xmHeaderPrePoster) as ImageView,
                        livePreviewUrl,
                        0
                    )
                } else {  //图片
                    load(
                        findViewById<AppCompatImageView>(R.id.xmHeaderPrePoster) as ImageView,
                        articleData?.imagepath,
                        0
                    )
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_poster).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivMore).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivMore)
                .setOnClickListener { v: View? -> share(v, AUTO_PLAY_NOT_SET) }
            if (findViewById<FrameLayout>(R.id.xmHeaderVideoLayout) != null) {
                findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).setVisibility(View.GONE)
            }
            load(
                findViewById<AppCompatImageView>(R.id.xmHeaderPrePoster) as ImageView,
                articleData?.imagepath,
                0
            )
        }

        //预约直播布局
        if (dressDetail?.countdownConfig != null) {
            if (dressDetail.countdownConfig?.appointType == 1) {
                // If the footer layout already exists from an earlier call, it is only made
                // visible. Otherwise the stub is inflated once.
                if (findViewById<LinearLayout>(R.id.xmFooterPreLayout2) != null) {
                    findViewById<LinearLayout>(R.id.xmFooterPreLayout2).setVisibility(View.VISIBLE)
                } else {
                    if (findViewById<ViewStub>(R.id.vsHeaderPre)?.getParent() != null) {
                        findViewById<ViewStub>(R.id.vsHeaderPre)?.inflate()
                    }
                }
                // appointType 1 uses the views with suffix 2, and every other value uses the views
                // with suffix 1. Every later call in this method goes through the fields assigned
                // here, so both layouts must keep matching ids.
                titlePre = findViewById<TextView?>(R.id.tv2)
                xmFooterPreCountDown =
                    findViewById<CountdownView?>(R.id.xmFooterPreCountDown2)
                tvLiveDate = findViewById<TextView?>(R.id.tvLiveDate2)
                xmPreMake = findViewById<TextView?>(R.id.xmFooterPreMake2)
                tvAppoinmentNum = findViewById<TextView?>(R.id.tvAppoinmentNum2)
            } else {
                if (findViewById<RelativeLayout>(R.id.xmFooterPreLayout1) != null) {
                    findViewById<RelativeLayout>(R.id.xmFooterPreLayout1).setVisibility(View.VISIBLE)
                } else {
                    if (findViewById<ViewStub>(R.id.vsFooterPre)?.getParent() != null) {
                        findViewById<ViewStub>(R.id.vsFooterPre)?.inflate()
                    }
                }
                titlePre = findViewById<TextView?>(R.id.tv1)
                xmFooterPreCountDown =
                    findViewById<CountdownView?>(R.id.xmFooterPreCountDown1)
                tvLiveDate = findViewById<TextView?>(R.id.tvLiveDate1)
                xmPreMake = findViewById<TextView?>(R.id.xmFooterPreMake1)
                tvAppoinmentNum = findViewById<TextView?>(R.id.tvAppoinmentNum1)
            }

            // The result of this check arrives in onAppointmentStatus, which sets the button
            // style.
            appointmentController?.checkAppointment(articleItem?.id.toString(), "0")
            // A countdown value of 0 shows a fixed start date instead of a running timer. Any
            // other value starts the timer.
            if (dressDetail.countdownConfig?.countdown == 0) {
                xmFooterPreCountDown?.setVisibility(View.GONE)
                tvLiveDate?.setVisibility(View.VISIBLE)
                val simpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA
                )
                val sdf = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
                // startTime must match "yyyy-MM-dd HH:mm:ss". It is reformatted to the shorter
                // "MM月dd日 HH:mm" shown when no countdown is configured.
                val dateTxt = sdf.format(simpleDateFormat.parse(startTime))

                val absoluteSizeSpan = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        30
                    )!!
                )
                val absoluteSizeSpan1 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        30
                    )!!
                )
                val absoluteSizeSpan2 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        30
                    )!!
                )
                val absoluteSizeSpan3 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        15
                    )!!
                )
                val absoluteSizeSpan4 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        15
                    )!!
                )
                val ssb = SpannableStringBuilder(dateTxt)
                // The pattern "MM月dd日 HH:mm" always yields a fixed layout because month and day
                // are zero-padded. Indices 0-1 are the month digits, 2 is 月, 3-4 are the day
                // digits, 5 is 日, and 6 to the end is the space plus HH:mm. The digits get 30dp,
                // and the two characters 月 and 日 get 15dp through the spans set below.
                ssb.setSpan(absoluteSizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(absoluteSizeSpan1, 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(
                    absoluteSizeSpan2,
                    6,
                    dateTxt.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The 15dp spans cover exactly one character each, index 2 and index 5. They fall
                // in the gaps left by the 30dp spans, so no character carries two sizes.
                ssb.setSpan(absoluteSizeSpan3, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(absoluteSizeSpan4, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvLiveDate?.setText(ssb)
            } else {
                xmFooterPreCountDown?.setVisibility(View.VISIBLE)
                tvLiveDate?.setVisibility(View.GONE)
                // When the timer reaches zero, the "upcoming" labels are hidden and circuit is
                // called with the article data.
                xmFooterPreCountDown?.setOnCountdownEndListener { v: CountdownView ->
                    findViewById<TextView?>(R.id.tvUpComingText1)?.setVisibility(View.GONE)
                    findViewById<TextView?>(R.id.tvUpComingText2)?.setVisibility(View.GONE)
                    if (articleData != null) {
                        circuit(articleData, false, 0)
                    }
                }

                val simpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA
                )

                try {
                    // The countdown length is the milliseconds between the parsed start time and
                    // now.
                    startLong = simpleDateFormat.parse(startTime!!)!!.time
                    val countdownTime = startLong - System.currentTimeMillis()
                    xmFooterPreCountDown?.start(countdownTime)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    // If startTime cannot be parsed, the countdown falls back to 60 000 ms.
                    // startLong is moved one minute ahead so it matches that countdown.
                    startLong = System.currentTimeMillis() + 1000 * 60
                    xmFooterPreCountDown?.start(1000 * 60.toLong())
                }
            }
            titlePre?.setText(dressDetail.countdownConfig!!.countdownText)
            // The text shows the local count before any booking result arrives.
            tvAppoinmentNum?.setText(appointCount.toString() + "人已预约")

            // LIVE_STYLE 1 selects dark text. Any other value selects light text, and so does a
            // missing key, since it reads as 0. The same color is applied to the date, the count,
            // the title and the countdown digits.
            var textColor =
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) "#222222" else "#F8F8F8";
            tvLiveDate?.setTextColor(Color.parseColor(textColor))
            tvAppoinmentNum?.setTextColor(Color.parseColor(textColor))
            titlePre?.setTextColor(Color.parseColor(textColor))
            xmFooterPreCountDown?.dynamicShow(
                DynamicConfig.Builder()
                    .setSuffixTextColor(Color.parseColor(textColor))
                    .setTimeTextColor(Color.parseColor(textColor))
                    .build()
            )
        }
    }
}
