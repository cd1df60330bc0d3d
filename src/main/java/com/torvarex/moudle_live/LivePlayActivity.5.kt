package com.torvarex.moudle_live

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_Comment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.BlurTransformation
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mmkv.MMKV
import com.utils.RxUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONException
import org.json.JSONObject

class LivePlayActivity : HandleDataCollectActivity(), View.OnClickListener,
    LiveWSS.OnSocketMessageListener, OnRefreshListener , SharePopGridWindow.OnGridItemClickListener {

    private var articleData: ListData? = null
    private var dressDetail: LiveDressDetail? = null
    private var commentAdapter: HeBeiCommentAdapter? = null

    /**
     * Starts at -1. setData reads it only after changeState has run, and only the value 0 lets the
     * livePreviewUrl image replace the blurred cover.
     */
    private var microState = -1

    private var isLandscape = false


    /**
     * Fills the room UI from articleData and dressDetail. The declared JSONException comes from
     * parsing livePreview when microState is 0.
     */
    @Throws(JSONException::class)
    fun setData() {
        readStatus()
        // joinGroup is called only for a logged-in user. A guest just reads the status.
        if (UserInfo.isLogin(this)) {
            joinGroup()
        }
        //直播间提醒公告
        if (articleData?.liveNotice.isNullOrEmpty()) {
            articleData?.liveNotice = "欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。"
        }
        val comment = MSG_Comment()
        comment.content = articleData?.liveNotice.toString()
        comment.isTip = true
        // The notice is appended after any entries the adapter already holds, as a tip rather than
        // a user comment.
        commentAdapter?.data?.add(comment)
        commentAdapter?.notifyDataSetChanged()
        freshLiveDress(this, dressDetail)

        findViewById<LinearLayout>(R.id.authorLayout).visibility = View.VISIBLE
        val mapperImageOptions = RequestOptions().placeholder(
            ContextCompat.getDrawable(
                this,
                R.drawable.cctv7_loading_img
            )
        ).error(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_launcher
            )
        )
        // With no authorId the avatar is hidden and the author line shows the app name followed by
        // 客户端.
        if (TextUtils.isEmpty(articleData?.authorId)) {
            findViewById<CircleImageView>(R.id.userLogo)?.visibility = View.GONE
            findViewById<CircleImageView>(R.id.userLogo)
                ?.setImageResource(R.drawable.ic_launcher)
            findViewById<TextView>(R.id.author)?.text =
                "${getString(com.fenralia.app.newsmodule.R.string.app_name)}客户端"
        } else {
            Glide.with(this@LivePlayActivity)
                .load(articleData?.userPic)
                .apply(mapperImageOptions)
                .into(findViewById<CircleImageView>(R.id.userLogo))
            val authorName = findViewById<TextView>(R.id.author)
            authorName?.text = articleData?.userNick
        }
        initShim(articleData?.shimConfig)
        findViewById<LinearLayout>(R.id.authorLayout)
            .setOnClickListener { goMediaHomePage() }

        //设置关注按钮

        if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId) {
            if (UserInfo.isLogin(this@LivePlayActivity)) {
                var isAttention = articleData!!.isFollowed
                findViewById<TextView>(R.id.attentionIV).visibility = View.VISIBLE
                findViewById<TextView>(R.id.attentionIV).isSelected = isAttention
                if (isAttention) {
                    findViewById<TextView>(R.id.attentionIV).text = "已关注"
                    // 直播模式
                    val liveMode = MMKV.defaultMMKV().decodeInt("LIVE_STYLE")
                    if (liveMode == 1) {
                        findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#A8ACBC"))
                    } else {
                        findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#FFFFFF"))
                    }
                } else {
                    findViewById<TextView>(R.id.attentionIV).text = "关注"
                    findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#D43D3D"))
                }
            } else {
                findViewById<TextView>(R.id.attentionIV).text = "关注"
                findViewById<TextView>(R.id.attentionIV)
                    .setTextColor(Color.parseColor("#D43D3D"))
                findViewById<TextView>(R.id.attentionIV).visibility = View.VISIBLE
                findViewById<TextView>(R.id.attentionIV).isSelected = false
            }
            findViewById<TextView>(R.id.attentionIV).setOnClickListener {
                val item: ArticleItem? = articleData?.let {
                    val item = ArticleItem()
                    item.id = it.articleId
                    // A null type falls back to 1. A non-numeric string makes toInt throw.
                    item.type = it.type?.toInt() ?: 1
                    item.title = it.title
                    item
                }
                FollowKit.followOrNot(
                    null, this@LivePlayActivity, articleData?.authorId.toString(),
                    articleData?.userNick,
                    object : LivePlayAttentionCall(this@LivePlayActivity) {},
                    item,
                    findViewById(R.id.attentionIV)
                )
            }
        } else {
            findViewById<TextView>(R.id.attentionIV).visibility = View.GONE
        }
        articleData?.let { changeState(it) }
        // Comments are enabled only when commentFlag is exactly "1".
        enableAllComment("1" == articleData?.commentFlag)
        if (!TextUtils.isEmpty(articleData?.livePreview)) {
            if (microState == 0) {
                // livePreview must be a JSON object. Malformed text throws here, and a missing
                // livePreviewUrl yields an empty string, which drops to the blurred cover.
                val livePreviewUrl = JSONObject(articleData?.livePreview!!)
                    .optString("livePreviewUrl")
                if (!TextUtils.isEmpty(livePreviewUrl)) {
                    findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                        ImageView.ScaleType.FIT_XY
                    Glide.with(this).load(livePreviewUrl)
                        .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
                } else {
                    findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                        ImageView.ScaleType.CENTER_CROP
                    // The cover falls back to the author's picture when imagepath is empty.
                    val coverImage =
                        if (!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic

                    val coverImgOptions =
                        RequestOptions().transform(BlurTransformation(this, 80, 1))
                    Glide.with(this@LivePlayActivity)
                        .load(coverImage)
                        .apply(coverImgOptions)
                        .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
                }
            } else {
                findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                    ImageView.ScaleType.CENTER_CROP
                val coverImage =
                    if (!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic

                val coverImgOptions = RequestOptions().transform(BlurTransformation(this, 80, 1))
                Glide.with(this@LivePlayActivity)
                    .load(coverImage)
                    .apply(coverImgOptions)
                    .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
            }

        } else {
            findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                ImageView.ScaleType.CENTER_CROP
            val coverImage =
                if (!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic

            val coverImgOptions = RequestOptions().transform(BlurTransformation(this, 80, 1))
            Glide.with(this@LivePlayActivity)
                .load(coverImage)
                .apply(coverImgOptions)
                .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
        }

        // The same title fills both the header and the info panel.
        findViewById<TextView>(R.id.titleTextView).text = articleData?.title.toString()
        findViewById<TextView>(R.id.info1).text = articleData?.title.toString()

        RxUtils.rxClick(findViewById<RelativeLayout>(R.id.infoContainer)) {
            onInfoContainerClick(it)
        }

        setIntroText(articleData)
    }

    var appointmentController: AppointmentController? = null

    private fun initPreView() {
        appointmentController = AppointmentController(
            this,
            object : AppointmentController.AppointmentStatusListener {
                // Both callbacks restyle the button from the reported state, so the button follows
                // the controller rather than the tap.
                override fun onAppointmentStatus(contentId: String?, appointmented: Boolean) {
                    setPreButtonStyle(appointmented)
                }

                /**
                 * 处理操作预约回调
                 */
                override fun onAppointmentOk(
                    contentId: String?,
                    appointmented: Boolean,
                    count: Long
                ) {
                    setPreButtonStyle(appointmented)
                    if (appointmented) {
                        findViewById<TextView>(R.id.tvAppoinmentNum2)?.let {
                            // The count shown is moved by one per toggle from the local
                            // appointCount. The count passed to the callback is not used.
                            appointCount++
                            it.text = "${appointCount}人已预约"
                        }
                    } else {
                        findViewById<TextView>(R.id.tvAppoinmentNum2)?.let {
                            appointCount--
                            it.text = "${appointCount}人已预约"
                        }
                    }
                }

                override fun onAppointmentErr(msg: String?) {}
            })

        // 横屏时预告区域按16:9放在标题下方，竖屏时预约和结束布局水平居中
        if (isLandscape) {
            // In landscape the preview area is pinned below the title instead of centred in the
            // parent.
            val parentLayoutParams =
                findViewById<FrameLayout>(R.id.prepareAndEndLayout).layoutParams as ConstraintLayout.LayoutParams
            parentLayoutParams.topToBottom = R.id.titleContainer
            // -1 is ConstraintLayout's unset value. Both parent edges are cleared so only the
            // title anchor remains.
            parentLayoutParams.topToTop = -1
            parentLayoutParams.bottomToBottom = -1
            // A height of 0 lets dimensionRatio derive the height from the width. For example,
            // 1080 px wide gives 1080 × 9 / 16 = 607.5, about 607 px.
            parentLayoutParams.height = 0
            parentLayoutParams.dimensionRatio = "h,16:9"
            // The params were changed in place, so a new layout pass must be requested.
            findViewById<FrameLayout>(R.id.prepareAndEndLayout).requestLayout()
        } else {
            val preLayoutParams = findViewById<LinearLayout>(R.id.preLayout)
                .layoutParams as FrameLayout.LayoutParams
            preLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            // Both portrait panels sit dimen200 above the bottom of the frame.
            preLayoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen200)
            findViewById<LinearLayout>(R.id.preLayout).requestLayout()
            val endLayoutLayoutParams = findViewById<LinearLayout>(R.id.endLayout)
                .layoutParams as FrameLayout.LayoutParams
            endLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            endLayoutLayoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen200)
            findViewById<LinearLayout>(R.id.endLayout).requestLayout()
        }
        findViewById<TextView>(R.id.fullScreenTV)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.prepareAndEndLayout).visibility = View.VISIBLE
    }

    private fun setIntroText(articleData: ListData?) {
        findViewById<WebBrowser>(R.id.mWebView).setIs2NewPage(true)
        findViewById<WebBrowser>(R.id.mWebView).isFocusableInTouchMode = true
        // A transparent background lets the white body text from htmlHead show over the page
        // behind the WebView.
        findViewById<WebBrowser>(R.id.mWebView).setBackgroundColor(0)//设置背景色
        val mWebSettings = findViewById<WebBrowser>(R.id.mWebView).settings
        mWebSettings.loadWithOverviewMode = true
        // The intro HTML needs JavaScript and DOM storage enabled before it loads.
        mWebSettings.javaScriptEnabled = true
        mWebSettings.setGeolocationEnabled(true)
        mWebSettings.domStorageEnabled = true
        //设置自适应屏幕，两者合用
        mWebSettings.useWideViewPort = true//将图片调整到适合WebView的大小
        mWebSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        // SINGLE_COLUMN reflows wide content to the view width, together with the wide viewport
        // and overview mode set just above.
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//支持内容重新布局
        findViewById<WebBrowser>(R.id.mWebView).requestFocus()
        val content = articleData?.textIntro
        // The viewport meta fixes the scale at 1.0 with zoom disabled. The body style sets white
        // 15px text.
        val htmlHead =
            "\"<html><header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header><body style='font-size: 15px;color: #ffffff;line-height: 22px;'>"
        // With a null base URL the intro is loaded as inline HTML, not from a page address.
        findViewById<WebBrowser>(R.id.mWebView).loadDataWithBaseURL(
            null,
            HtmlFormat.getNewContent("$htmlHead$content</body></html>"),
            "text/html; charset=utf-8",
            "utf-8",
            null
        )
    }
}
