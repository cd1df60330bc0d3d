package com.gardavia

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.lanmelor.details.MediaAuthorDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener, SharePopGridWindow.OnGridItemClickListener {

    private var dressDetail: LiveDressDetail? = null
    var isUp: Boolean = false
    private var imCommentFragment: HeBeiCommentFragment? = null
    val fragmentList = arrayListOf<Fragment>()

    private var microType: String? = null
    private var endTime: String? = null

    private var commentFlag = 0
    private var forbidden = 0

    private var microState: Int = -1
    private var jumpFromPre: Boolean = false

    private var articleData: ListData? = null

    private var microAdapter: HeBeiItemVideoAdapter? = null

    var RlAuthor: ConstraintLayout? = null
    var ivGuanzhu: TextView? = null


    private fun initMicroLiveOver() {
        findViewById<FrameLayout>(R.id.xmHeaderVideoLayout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.xmFooterPreLayout2)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.xmFooterPreLayout1)?.visibility = View.GONE

        // The over-header exists only after the stub has been inflated. Once inflated, the stub is
        // detached, so the parent check keeps a second call from inflating it again.
        if (findViewById<RelativeLayout>(R.id.xmHeaderOverLayout) != null) {
            findViewById<RelativeLayout>(R.id.xmHeaderOverLayout)?.visibility = View.VISIBLE
        } else {
            val viewStub = findViewById<ViewStub>(R.id.vsHeaderOver)
            if (viewStub?.parent != null) {
                findViewById<ViewStub>(R.id.vsHeaderOver)?.inflate()
            }
        }

        if (this.endTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
        } else {
            // Status 3 hides the end time even when one is set.
            if (articleData?.status == 3) {
                findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.xmHeaderOverTime).text = this.endTime
            }
        }

        // Status 3 with a microType other than "1" gets the first hint. Every other combination,
        // including a null articleData, gets the second.
        if (this.articleData?.status == 3 && this.microType != "1") {
            findViewById<TextView>(R.id.tvOverHint).text = "直播回看视频生成中"
        } else {
            findViewById<TextView>(R.id.tvOverHint).text = "直播已结束"
        }

        if (articleItem != null) {
            val thumb = articleData?.imagepath
            // The poster is blurred and decoded at 300x300, since it only serves as a backdrop.
            val options: RequestOptions = RequestOptions().transform(BlurTransformation(this)).override(300, 300)
            Glide.with(this).load(thumb).apply(options).into(findViewById<ImageView>(R.id.xmHeaderOverPoster))
        }

        initTitleView()
        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
    }

    fun goMediaHomePage() {

        // Navigation goes ahead only when isFastClick() returns true.
        if (isFastClick()) {
            // An empty id or the id "0" means there is no author page to open.
            if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId.toString()) {
                val intent = Intent()
                intent.putExtra("author_id", articleData?.authorId.toString())
                intent.setClass(this, MediaAuthorDetailActivity::class.java)
                startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        setFollowUi()
    }


    fun setFollowUi() {
        // TextUtils.isEmpty(null) is true, so passing this check means articleData is non-null,
        // which makes the !! below hold.
        if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId) {
            ivGuanzhu?.visibility = View.VISIBLE
            ivGuanzhu?.isSelected = articleData!!.isFollowed
            if (articleData!!.isFollowed) {
                ivGuanzhu?.text = "已关注"
                // Only the value 1 picks the grey text. A missing key reads as 0 and gets white.
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    ivGuanzhu?.setTextColor(Color.parseColor("#A8ACBC"))
                } else {
                    ivGuanzhu?.setTextColor(Color.parseColor("#FFFFFF"))
                }

                ivGuanzhu?.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.icon_atted
                    ), null, null, null
                )

            } else {
                ivGuanzhu?.text = "关注"
                ivGuanzhu?.setTextColor(Color.parseColor("#35C5CE"))
                ivGuanzhu?.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_att),
                    null,
                    null,
                    null
                )
            }
        } else {
            ivGuanzhu?.visibility = View.GONE
        }
    }

    private fun setAttention() {
        // ivGuanzhu stays null until this runs, so an earlier setFollowUi() from onNotifyEvent
        // changes nothing.
        RlAuthor = findViewById(R.id.rl_author)
        ivGuanzhu = findViewById(R.id.spiderAttention)

        findViewById<CircleImageView>(R.id.authoricon)?.setOnClickListener {
            goMediaHomePage()
        }
        findViewById<TextView>(R.id.authorName)?.setOnClickListener {
            goMediaHomePage()
        }
        if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId) {
            setFollowUi()

            ivGuanzhu?.setOnClickListener {
                if (isFastClick()) {
                    if (UserInfo.isLogin(this)) {

                        var spiderBean: ArticleItem? = null
                        if ((articleData != null)) {
                            spiderBean = ArticleItem()
                            spiderBean.id = articleData!!.articleId
                            // A null type falls back to 1.
                            spiderBean.type = articleData!!.type?.toInt()?:1
                            spiderBean.title = articleData!!.title
                        }

                        FollowKit.followOrNot(null, this, articleData?.authorId.toString(),
                            articleData?.userNick.toString(), object : IAttentionCall {}, spiderBean, ivGuanzhu!!);
                    } else {
                        // The source is set before invokeLogin so the login request carries it.
                        LoginUtils.request_source = "关注"
                        LoginUtils.invokeLogin(this)
                    }
                }
            }
        } else {
            ivGuanzhu?.visibility = View.GONE
        }
    }


    fun initCommentFragment() {
        imCommentFragment = HeBeiCommentFragment()
        val b = Bundle()
        var articleId = articleData?.articleId.toString();
        // A null articleData or articleId turns into the text "null" through toString(), so that
        // value means fall back to articleItem's id.
        if (articleId == "null") {
            articleId = articleItem.id.toString()
        }
        b.putString("ARTICLE_ID", articleId)
        // The forbidden value is always passed. CommentFlag and LiveNotice are added only when
        // present.
        b.putInt("commentForbidden", forbidden)
        if (articleData != null) {
            if (articleData?.commentFlag != null) {
                b.putInt("CommentFlag", articleData?.commentFlag!!.toInt())
            }
            if (articleData?.liveNotice != null) {
                b.putString("LiveNotice", articleData?.liveNotice)
            }
        }

        // Only backgroundType 1 passes a bgColor, and that color may be null.
        if (this.dressDetail?.appThemeConfig != null && this.dressDetail?.appThemeConfig?.backgroundType == 1) {
            var colorNumber: String? = this.dressDetail?.appThemeConfig?.backgroundColor
            if (colorNumber != null) {
                // Move the trailing alpha pair to the front: #RRGGBBAA -> #AARRGGBB
                if (colorNumber.length >= 9) {
                    // Example: "#11223344" becomes "#44112233". Only the first nine characters are
                    // kept, so anything after them is dropped. Strings shorter than nine
                    // characters are passed on unchanged.
                    val substring = colorNumber.substring(0, 1)
                    val substring1 = colorNumber.substring(7, 9)
                    val substring2 = colorNumber.substring(1, 7)
                    colorNumber = substring + substring1 + substring2
                }
            }
            b.putString("bgColor", colorNumber)

        }

        imCommentFragment?.arguments = b
        // Each call appends a new fragment, so calling this twice leaves two comment fragments in
        // the list.
        fragmentList.add(imCommentFragment!!)
    }



}
