/*
 * Shows one article's metadata row: ad badge, location label, source, date, hit count, interaction
 * or comment count and a feedback button. handleArticle is called on each bind. It stores the
 * article, derives every label's visibility from the article's mShowSwitch, links the date view
 * into a TimeLineRelativeLayout parent, and narrows the date for live holders. The feedback button
 * opens a PosterShareGridPop whose function items come from shareGridDataUtil. Because this view
 * is the popup's listener, setFuncOnitemClick reads the same list and the stored articleItem to
 * open a report screen, ask for login, or post a not-interested event.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.views.TimeLineRelativeLayout
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.imgtxt.ImageTxtListViewDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.video.live.LiveNewsDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.video.vod.VirtualNewsDefaultStyleHolder
import com.fenralia.app.newsmodule.fragment.NotIntrestEvent
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.utils.ActivityScanner
import com.utils.DeviceUtils

import org.greenrobot.eventbus.EventBus

import xyz.doikki.videoplayer.util.PlayerUtils

class NewInfoView : LinearLayout, SharePopGridWindow.OnGridItemClickListener {

    var color = Color.parseColor("#999999")
    /**
     * Pixel gap that the live-holder width calculation subtracts five times.
     */
    var space = resources.getDimensionPixelSize(R.dimen.dimen7)
    /**
     * Set on every handleArticle call; the popup actions use whichever article was bound most
     * recently.
     */
    var articleItem: ArticleItem? = null

    /**
     * 类型
     */
    lateinit var typeTV: TextView

    /**
     * 广告
     */
    lateinit var adTV: ImageView

    /**
     * 分割 • 符号
     */
    lateinit var lineView: View
    lateinit var addressTv: TextView

    /**
     * 来源
     */
    lateinit var sourceTV: TextView

    /**
     * 日期
     */
    lateinit var dateTV: TextView

    /**
     * 浏览次数
     */
    lateinit var hitTv: TextView

    /**
     * 互动次数
     */
    lateinit var interactTV: TextView

    lateinit var feedback: ImageView
    /**
     * A new popup is built on every feedback click unless the current one is still showing.
     */
    var sharePopWindow: PosterShareGridPop? = null
    /**
     * Its funcGridData list is rebuilt on each click, and its order decides which position
     * setFuncOnitemClick receives.
     */
    var shareGridDataUtil: SBShareUtils? = null
    var childrenWidth = 0

    /**
     * Inflates the layout into this view and assigns every lateinit child, so these fields are
     * ready before handleArticle runs.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_infoview, this).apply {
            typeTV = findViewById(R.id.typeTV)
            adTV = findViewById(R.id.adTV)
            lineView = findViewById(R.id.lineView)
            addressTv = findViewById(R.id.text_address)
            sourceTV = findViewById(R.id.sourceTV)
            dateTV = findViewById(R.id.dateTV)
            hitTv = findViewById(R.id.hitTv)
            interactTV = findViewById(R.id.interactTV)
            feedback = findViewById(R.id.feedback)
        }
        orientation = HORIZONTAL
        shareGridDataUtil = SBShareUtils()

    }

    public fun handleArticle(rootView: View, article: ArticleItem, holder: BaseStyleViewHolder? = null) {
        // Feedback shows only when DeviceUtils.isCus(context) is true and the article is not a
        // component.
        if (DeviceUtils.isCus(context) && !article.isComponent) {
            feedback.visibility = View.VISIBLE
        } else {
            feedback.visibility = View.GONE
        }
        // Stored before the click listener is set, so a later popup action refers to this article.
        articleItem = article

        typeTV?.visibility = View.GONE
        lineView?.visibility = View.GONE

        // 41: 广告
        if (article.type == 41) {
            adTV.visibility = View.VISIBLE
        } else {
            adTV.visibility = View.GONE
        }
        // A timeline parent receives the date view, article id and formatted date for its own use.
        if (rootView is TimeLineRelativeLayout) {
            rootView.tempTimeTV = dateTV
            rootView.articleId = article.id.toString()
            rootView.publishDate = article.publishdate_format
            // When both parent flags are set, the parent's publishDate is cleared and its title
            // shows the date instead.
            if (rootView.haveChecked && rootView.appfacFlag) {
                rootView.publishDate = null
                rootView.titleText?.text = article.publishdate_format
            }
        }
        // Reset first because the row is rebound; it is shown only when spider_user has a
        // non-empty ipAddress.
        addressTv.visibility = View.GONE
        article.spider_user?.let {
            if (!TextUtils.isEmpty(it.ipAddress)) {
                addressTv.visibility = View.VISIBLE
                addressTv.text = it.ipAddress
            }
        }

        val showSwitch = article.mShowSwitch
        // When mShowSwitch is null, the source, date, hit and interaction views are hidden.
        showSwitch?.let {
            if (it.allowShowSource) {
                sourceTV.visibility = View.VISIBLE
                // Ad items (type 41) show prop1; other items show the refer name, or the app name
                // when that is empty.
                if (article.type == 41) sourceTV.text = article.prop1 else if (TextUtils.isEmpty(article.getReferName())) sourceTV.text = context.resources.getString(R.string.app_name) else sourceTV.text = article.getReferName()
            } else sourceTV.visibility = View.GONE
            // The date needs both the switch and a non-blank formatted date.
            if (it.allowShowPublishDate && article.publishdate_format != null && !article.publishdate_format.isNullOrBlank()) {
                dateTV.visibility = View.VISIBLE
                dateTV.text = article.publishdate_format
            } else {
                dateTV.visibility = View.GONE
            }
            // The hit count needs the switch, showreadingcountflag == 1 and a type other than 8.
            if (it.allowShowHitCount && article.showreadingcountflag == 1 && article.type != 8) {
                hitTv.visibility = View.VISIBLE
                hitTv.text = StringUtils.toTenThousand(article.hitCount.toLong()).toString()
            } else {
                hitTv.visibility = View.GONE
            }
            // The interaction count wins whenever allowed: it shows "N 互动" even when comments are
            // disabled. Only without it does a comment count show "N 评", which needs isComment ==
            // "1" and a type other than 8.
            if ((it.allowShowComment && article.isComment == "1" && article.type != 8) || it.allowShowInteractionCount) {
                if (it.allowShowInteractionCount) {
                    interactTV.visibility = View.VISIBLE
                    interactTV.text = StringUtils.toTenThousand(article.interactionCount.toLong()) + " 互动"
                } else {
                    interactTV.visibility = View.VISIBLE
                    interactTV.text = StringUtils.toTenThousand(article.commentCount.toLong()) + " 评"
                }
            } else {
                interactTV.visibility = View.GONE
                interactTV.text = StringUtils.toTenThousand(article.commentCount.toLong()) + " 评"
            }
        }
        // With no switch object, all four labels stay hidden, whatever was shown before.
        if (showSwitch == null) {
            sourceTV.visibility = View.GONE
            dateTV.visibility = View.GONE
            hitTv.visibility = View.GONE
            interactTV.visibility = View.GONE
        }
        when (holder) {
            is LiveNewsDefaultStyleHolder -> {
                // Live holders cap the source at 4 ems and give the date whatever screen width the
                // fixed margins and other labels leave.
                sourceTV.maxEms = 4
                val layoutParams = dateTV.layoutParams
                //计算手机屏幕尺寸
                val width = typeTV.paint.measureText(typeTV.text.toString())
                val width2 = interactTV.paint.measureText(interactTV.text.toString())
                val width3 = hitTv.paint.measureText(hitTv.text.toString())
                val dm = DisplayMetrics()
                // Real metrics include the system bars in the width.
                PlayerUtils.getWindowManager(context).defaultDisplay.getRealMetrics(dm)
                val screenWidth = dm.widthPixels.toFloat()
                // Example: on a 1080 px screen at density 3, dp2px(138) is 414.5. With text widths
                // of 0, 60 and 50 and a space of 21, the width is 1080 − 414.5 − 110 − 105 =
                // 450.5, which truncates to 450.
                val layoutWidth = (screenWidth - dp2px(context, 46 + 72 + 20) - width - width2 - width3 - space * 5).toInt()
                layoutParams.width = layoutWidth
            }
            is GroupPhotoDefaultStyleHolder, is VirtualNewsDefaultStyleHolder, is ImageTxtListViewDefaultStyleHolder -> {
                sourceTV.maxEms = 8
            }
            else -> {
            }
        }
        // Each bind replaces the previous listener, so the popup always uses the current
        // articleItem.
        feedback.setOnClickListener(OnClickListener { v ->
            if (sharePopWindow?.isShowing == true) return@OnClickListener
            sharePopWindow = PosterShareGridPop(feedback.context)
            sharePopWindow?.setonFuncItemClick(this)
            // Clearing first keeps repeated clicks from appending duplicate items.
            if (shareGridDataUtil?.funcGridData != null) {
                shareGridDataUtil?.funcGridData?.clear()
            }
            shareGridDataUtil?.let {
                // Position 0 is report.
                it.funcGridData
                        ?.add(ShareGridItem(SBShareUtils.sharereport,
                                R.drawable.share_jb,
                                SharePopGridWindow.FuncType))
            }
            shareGridDataUtil?.let {
                // Position 1 is not interested.
                it.funcGridData
                        ?.add(ShareGridItem(SBShareUtils.NotInterested,
                                R.drawable.share_nes_feedback,
                                SharePopGridWindow.FuncType))
            }
            sharePopWindow?.setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
            // The popup needs an Activity. Otherwise one is looked up from the view, and nothing
            // shows if none is found.
            if (v.context is Activity) {
                sharePopWindow?.show(v.context as Activity)
            } else {
                val activity = ActivityScanner.findActivity(v)
                if (activity != null) {
                    sharePopWindow?.show(activity)
                }
            }
        })
    }

    /**
     * Adding 0.5 makes a later Int truncation round to nearest; 138 dp at density 3 gives 414.5.
     */
    fun dp2px(context: Context, dpValue: Int): Float {
        return dpValue * context.resources.displayMetrics.density + 0.5f
    }

    /**
     * Share-row clicks are ignored because this popup only fills the function grid.
     */
    override fun setShareOnItemClick(position: Int) {}
    /**
     * Dismisses the popup first, then acts on the label at the clicked position.
     */
    override fun setFuncOnitemClick(position: Int) {
        if (sharePopWindow != null) sharePopWindow?.dismiss()
        val userInfo: UserInfo = UserInfo.getUserInfo(context)
        if (shareGridDataUtil != null) { //举报
            // The label is read from the list the click listener built, so the position must match
            // that order.
            val type = shareGridDataUtil?.funcGridData!![position].label
            if (type == SBShareUtils.sharereport) {
                // Reporting needs a logged-in user. Otherwise it records the request source and
                // starts login.
                if (userInfo.isLogin) {
                    val intent = Intent()
                    // The target Activity is named by a string, so a wrong name fails only when
                    // this line runs.
                    intent.setClassName(context, "com.fenralia.app.appfactory.report.ReportReasonActivity")
                    intent.putExtra("ArticleItem", articleItem as Parcelable?)
                    context.startActivity(intent)
                } else {
                    LoginUtils.request_source = "举报"
                    LoginUtils.invokeLogin(context)
                }
            } else if (type == SBShareUtils.NotInterested) {
                // Posts the article id for subscribers and passes the whole item to the report
                // manager.
                EventBus.getDefault().post(NotIntrestEvent(articleItem?.id))
                TXReportManager.getInstance().not_interested(articleItem)
            }
        }
    }
}
