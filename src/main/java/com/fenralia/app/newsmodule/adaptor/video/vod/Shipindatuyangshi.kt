/*
 * Binds one article to a row in a video list: a cover that starts playback through
 * PlayClickListener, a title, play count, like and comment counters, a collect toggle, a share
 * sheet, an author strip and, for live or tagged items, a label drawn over the title. Property
 * initializers and the init block look up views and attach most listeners once per holder.
 * update(item) then runs on every bind and stores the item in `item` and in view tags, so those
 * listeners act on the current article after recycling. Like results return through the
 * ILikesNumUpdate callbacks, which change the shown count. After layout, the text of newsTitle is
 * padded with spaces so it starts to the right of the llTitle label.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.lanmelor.details.MediaAuthorDetailActivity

/**
 * listener may be null; the play paths then do nothing once the login check has passed.
 */
class Shipindatuyangshi(itemView: View, var listener: PlayClickListener?) : RecyclerView.ViewHolder(itemView), ILikesNumUpdate {
    /**
     * These fields have no initializer; the init block assigns them. Kotlin runs initializers and
     * init blocks in declaration order, so any property used inside init must be declared above
     * it.
     */
    protected var tv_title_v2: TextView
    private val container: ViewGroup
    private val logo: CornerBlurView
    private val videoInfo: TextView = itemView.findViewById(R.id.vd)
    private val hintnum: TextView = itemView.findViewById(R.id.tv_hint)

    private val lbLyaout: LinearLayout = itemView.findViewById( R.id.lb_ll)
    private val lbImage: ImageView = itemView.findViewById( R.id.iv_lb)
    private val likeCount: TextView = itemView.findViewById( R.id.lb)
    private val cbLyaout: LinearLayout = itemView.findViewById( R.id.cb_ll)
    private val iv_cb: ImageView = itemView.findViewById( R.id.iv_cb)
    private val commentCount: TextView = itemView.findViewById( R.id.cb)

    var authorIcon: ImageView = itemView.findViewById<ImageView>(R.id.authorIcon)
    var splitLine: View = itemView.findViewById<View>(R.id.split_line)
    var ivCollect: ImageView = itemView.findViewById(R.id.ivCollect)
    var ivMore: ImageView = itemView.findViewById(R.id.ivMore)
    var authorName: TextView = itemView.findViewById<TextView>(R.id.authorName)
    var referName: TextView = itemView.findViewById<TextView>(R.id.referName)
    var attentionAction: TextView = itemView.findViewById(R.id.attentionAction)
    var item: ArticleItem? = null

    internal var newsLikePresenter: NewsLikePresenter? = null
    val mediaIcon: ImageView?

    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
        try {
            // The item comes from the likeCount tag set in update, not from `item`. If the tag is
            // missing or the count text is not a plain number, the exception is caught and printed
            // and nothing changes.
            val item = likeCount.tag as ArticleItem
            var num: Long
            // The support view state is refreshed first, and lbImage.isSelected is read
            // afterwards. The selected state after the refresh decides whether the request counted
            // as a like or an unlike.
            SupportKit.initSupportViewState(itemView.context, 1, item.id, lbImage)
            // Selected with state true adds one, so "41" becomes 42. Unselected with state true
            // subtracts one. A false state shows the error toast and returns before supportCount
            // is written.
            if (lbImage.isSelected) {
                num = likeCount.text.toString().toLong()
                if (data.state) {
                    num += 1
                    likeCount.text = num.toString()
                } else {
                    updateLikesFault(null)
                    return
                }
            } else {
                num = likeCount.text.toString().toLong()
                if (data.state) {
                    num += -1
                    likeCount.text = num.toString()
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            item.supportCount = num
            showLikeBtn(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a fixed toast, whatever data holds. updateLikesSuccess calls it with null when the
     * server reports a failed state.
     */
    override fun updateLikesFault(data: Any?) {
        ToastUtil.show(itemView.context, "网络异常，请检查网络")
    }


    fun update(item: ArticleItem) {
        this.item = item
        // Runs first on every bind, for the like, comment, more and collect views.
        NewsListUtil.setInteractiveButtonClickable(itemView.context, lbLyaout, cbLyaout, ivMore, ivCollect)

        logo.load(item.logo)
        // The listener reads the item from the logo tag when tapped, so the tag written just below
        // is the one it uses. When login_play is 1 and the user is not logged in, it starts login
        // instead of playback.
        logo.setOnClickListener { v ->
            ClickUtils.delayClickable(v)
            try {
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1) {
                    if (!UserInfo.isLogin(v.context)) {
                        LoginUtils.request_source = "视频播放配置"
                        LoginUtils.invokeLogin(v.context)
                    } else {
                        (v.getTag(R.id.recyclerItemData) as ArticleItem)?.run {
                            listener?.onPlayIcoClick(itemView, container, null, this)
                        }
                    }
                } else {
                    (v.getTag(R.id.recyclerItemData) as ArticleItem)?.run {
                        listener?.onPlayIcoClick(itemView, container, null, this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The same item is set as tag on every view whose listener reads v.tag, so each tap acts
        // on the row's current article.
        logo.setTag(R.id.recyclerItemData, item)
        cbLyaout.tag = item
        commentCount.tag = item
        ivMore.tag = item
        likeCount.tag = item
        ivCollect.tag = item
        videoInfo.text = item.prop4
        tv_title_v2.text = item.title
        hintnum.text = StringUtils.toTenThousand(item.hitCount) + "播放"
        commentCount.text = item.commentCount_format
        likeCount.text = item.interactionCount.toString()
        // showLikeBtn assigns a new presenter just before this check, so the check is true on
        // every bind and the like state is initialised each time.
        showLikeBtn(item)
        if (newsLikePresenter != null) {
            likeCount.tag = item
            NewsLikePresenter.initLikes(newsLikePresenter!!.addLikeDataInvoke, lbImage, null, item, itemView.context, 1)
            com.fenralia.app.newsmodule.utils.support.SupportKit.initSupportViewState(itemView.context, 1, lbImage)
        }

        // This assignment comes after the formatted one above, so the raw commentCount is what is
        // finally shown.
        commentCount.text = item.commentCount.toString()

        // An item with spider_user shows that author's avatar, name, a split line and the follow
        // button. Otherwise the row shows the app icon and app name, hides the follow controls,
        // and shows referName only when it is non-empty.
        if (item.spider_user != null) {
            authorIcon.visibility = View.VISIBLE
            authorName.visibility = View.VISIBLE
            referName.visibility = View.GONE
            splitLine.visibility = View.VISIBLE
            attentionAction.visibility = View.VISIBLE
            authorIcon.loadRound(item.spider_user.userImage, AppFactoryGlobalConfig.defaultImageLoadDrawable)
            authorName.text = item.spider_user.userNickName
        } else {
            authorIcon.load(ContextCompat.getDrawable(authorIcon.context, R.drawable.ic_launcher))
            authorName.text = itemView.context.resources.getString(R.string.app_name)
            authorIcon.visibility = View.VISIBLE
            authorName.visibility = View.VISIBLE
            splitLine.visibility = View.GONE
            attentionAction.visibility = View.GONE
            if (!TextUtils.isEmpty(item.referName)) {
                referName.text = item.referName
                referName.visibility = View.VISIBLE
            } else {
                referName.visibility = View.GONE
            }
        }

        // A new controller is built on every bind for the item in the ivCollect tag.
        // checkCollection sets the initial selected state through onCollectionStatus. The click
        // listener set below replaces the one from the previous bind. Errors leave the icon
        // unchanged.
        CollectionController(ivCollect.context, null, ivCollect.tag as ArticleItem,object :CollectionController.CollectStatusListener{
            override fun onCollectionErr(msg: String?) {

            }

            override fun onCollectionOk(sourceID: String?, fotCollect: Boolean, msg: String?) {
                ivCollect.isSelected = fotCollect
            }

            override fun onCollectionStatus(sourceID: String, fotCollect: Boolean) {
                ivCollect.isSelected = fotCollect
            }

        }).run {
            checkCollection()
            ivCollect.setOnClickListener {
                collection()
            }
        }

        // Types 12, 3, 10 and 15 get the live label: a viewer count and a status icon chosen by
        // livetype. Livetype "1" plays an animated GIF through Glide. Any livetype other than "0"
        // to "3" hides the label.
        if (item.type == 12 || item.type == 3 || item.type == 10 || item.type == 15) {
            //显示观看人次和直播状态标签
            tvHitCount?.let {
                it.visibility = View.VISIBLE
                val count = item.hitCount.toString()
                it.text = "${count}人次观看"
            }
            llTitle?.let {
                it.setBackgroundResource(R.drawable.xml_title_bg)
                it.visibility = View.VISIBLE
            }
            when (item.livetype) {
                "0" -> tvState?.let {
                    it.setImageResource(R.drawable.icon_pre_state_zhi)
                    it.setBackgroundResource(0)
                }
                "1" -> tvState?.let {
                    Glide.with(itemView.context).asGif()
                            .load(R.drawable.icon_live_small_playing).into(it)
                    it.setBackgroundResource(0)
                }
                "2" -> tvState?.let {
                    it.setImageResource(R.drawable.icon_end_state_zhi)
                    it.setBackgroundResource(0)
                }
                "3" -> tvState?.let {
                    it.setImageResource(R.drawable.icon_back_state_right_zhi)
                    it.setBackgroundResource(0)
                }
                else -> llTitle?.apply { visibility = View.GONE }
            }
        } else if (item.type == 21) {
            //显示类型标签
            mediaIcon?.visibility = View.VISIBLE
            llTitle?.let {
                it.setBackgroundResource(R.color.transparent)
                it.visibility = View.VISIBLE
            }
            tvHitCount?.apply { visibility = View.GONE }
            tvState?.let {
                it.setImageResource(R.drawable.icon_tag_jingdaindianying)
                it.setBackgroundResource(0)
            }
        } else {
            llTitle?.let {
                it.setBackgroundResource(R.color.transparent)
                it.visibility = View.GONE
            }
            tvHitCount?.apply { visibility = View.GONE }
        }

        tv_title_v2?.let {
            try {
                if (item.type == 12 || item.type == 3 || item.type == 10 || item.type == 15) {
                    // For live types, prop4 "1", "3" or "4" adds a prefix ending in " | ". Any
                    // other prop4 value leaves the title bare.
                    var orientationStr = ""
                    if (!TextUtils.isEmpty(item.prop4)) {
                        when (item.prop4) {
                            "1" -> orientationStr = "图文直播 | "
                            "3" -> orientationStr = "慢直播 | "
                            "4" -> orientationStr = "VR直播 | "
                        }
                    }
                    val showText = "$orientationStr${item.title}"
                    val str = SpannableString(showText)
                    val styleSpan = StyleSpan(Typeface.BOLD)
                    // Each span ends one character before the prefix's trailing space, so only the
                    // label and the bar are bold. "慢直播 | " has 6 characters and is bolded over
                    // 0..5. The two 7-character prefixes are bolded over 0..6.
                    if (!TextUtils.isEmpty(item.prop4)) {
                        when (item.prop4) {
                            "1" -> str.setSpan(styleSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            "3" -> str.setSpan(styleSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            "4" -> str.setSpan(styleSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    it.text = str
                } else {
                    it.text = item.title
                }
            } catch (e: Exception) {
                it.text = item.title
                e.printStackTrace()
            }
        }

        //为新闻标题设置偏移
        newsTitle?.post {
            if (item.type == 12 || item.type == 3 || item.type == 10 || item.type == 15) {
                var orientationStr = ""
                if (!TextUtils.isEmpty(item.prop4)) {
                    when (item.prop4) {
                        "1" -> orientationStr = "图文直播 | "
                        "3" -> orientationStr = "慢直播 | "
                        "4" -> orientationStr = "VR直播 | "
                    }
                }
                val spaceStrBuffer = getSpaceStr(llTitle)
                val showText = "${spaceStrBuffer}$orientationStr${item.title}"
                val str = SpannableString(showText)
                val styleSpan = StyleSpan(Typeface.BOLD)
                if (!TextUtils.isEmpty(item.prop4)) {
                    when (item.prop4) {
                        "1" -> str.setSpan(styleSpan, spaceStrBuffer.length, spaceStrBuffer.length + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        "3" -> str.setSpan(styleSpan, spaceStrBuffer.length, spaceStrBuffer.length + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        "4" -> str.setSpan(styleSpan, spaceStrBuffer.length, spaceStrBuffer.length + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                newsTitle.text = str
            } else if (item.type == 21) {
                newsTitle.text = "${getSpaceStr(llTitle)}${item.title}"
            } else {
                newsTitle.text = "${getSpaceStr(llTitle)}${item.title}"
            }
        }
    }

    //为标题设置空格
    fun getSpaceStr(llTitle: View?): StringBuffer {
        val spaceStrBuffer = StringBuffer()
        llTitle?.let {
            if (it.visibility == View.VISIBLE) {
                // The number of spaces is the label width plus the R.dimen.dimen10 gap, divided by
                // the width of one space in newsTitle's paint, truncated. Example: 120px wide, a
                // 20px gap and a 10px space give 14 spaces. A hidden or null label gives an empty
                // buffer.
                val textWidth = (it.width + itemView.context.resources.getDimensionPixelSize(R.dimen.dimen10)) / newsTitle.paint.measureText(" ")
                val spaceCount = textWidth.toInt()
                for (i in 0 until spaceCount) {
                    spaceStrBuffer.append(" ")
                }
            }
        }
        return spaceStrBuffer
    }

    /**
     * A gesture listener for the row. v must be a view tagged with R.id.recyclerItemData before a
     * tap outside the title; if it is not, the resulting exception is caught and printed.
     */
    inner class Gl(var v: View? = null) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true on down lets the detector go on tracking the gesture, so single taps can
         * be confirmed.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            var itemclick = true
            // Event coordinates are tested against newsTitle's measured size as if local to it. A
            // tap inside that rectangle returns false and skips playback. Any other tap follows
            // the same login_play rule as the logo.
            if (Rect(0, 0, newsTitle.measuredWidth, newsTitle.measuredHeight).contains(event.x.toInt(), event.y.toInt())) {
                itemclick = false
            } else {
                try {
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1) {
                        if (!UserInfo.isLogin(v!!.context)) {
                            LoginUtils.request_source = "视频播放配置"
                            LoginUtils.invokeLogin(v!!.context)
                            itemclick = true
                        } else {
                            (v!!.getTag(R.id.recyclerItemData) as ArticleItem).run {
                                listener?.onPlayIcoClick(itemView, container, null, this)
                            }
                        }
                    } else {
                        (v!!.getTag(R.id.recyclerItemData) as ArticleItem).run {
                            listener?.onPlayIcoClick(itemView, container, null, this)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return itemclick
        }
    }


    var gl = Gl()
    var gestureDetector = Gd(itemView.context, gl)

    /**
     * A GestureDetector subclass that adds nothing of its own; here it is built with gl as its
     * listener.
     */
    inner class Gd(context: Context, listener: GestureDetector.OnGestureListener?) : GestureDetector(context, listener)

    var tvState: ImageView = itemView.findViewById<ImageView>(R.id.tvState)
    var llTitle: View = itemView.findViewById(R.id.llTitle)
    var tvHitCount: TextView = itemView.findViewById<TextView>(R.id.tvHitCount)
    private var newsTitle: TextView = itemView.findViewById<TextView>(R.id.newsTitle)

    init {
        tv_title_v2 = itemView.findViewById(R.id.tv_title_v2)
        container = itemView.findViewById(R.id.ctn)
        logo = itemView.findViewById(R.id.logo)
        mediaIcon = itemView.findViewById(R.id.mediaIcon)

        newsTitle.setOnClickListener {v->
            ClickUtils.delayClickable(v)

            // Climbs the parents until one whose own parent is an AbsListView. That child is then
            // clicked as a list item at its position. With no such ancestor the loop ends at null
            // and the tap does nothing.
            var parent: ViewParent? = itemView.parent
            while (parent != null && parent.getParent() !is AbsListView) {
                parent = parent.getParent()
            }

            if (parent != null) {
                val wraper = parent.getParent() as AbsListView
                val pos = wraper.getPositionForView(parent as View?)
                wraper.performItemClick(parent as View?
                        , pos, wraper.getItemIdAtPosition(pos))
            }
        }

        cbLyaout.setOnClickListener {v ->
            ClickUtils.delayClickable(v)
            try {
                val item = v.tag as ArticleItem
                val intent = Intent()
                // content is cleared on the bound ArticleItem itself, because the tag holds the
                // same object. It stays null for that item after the comment screen is opened.
                item.content = null
                intent.putExtra("data", item)
                intent.setClass(itemView.context, XCommentActivity::class.java)
                itemView.context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        attentionAction?.setOnClickListener {v ->
            ClickUtils.delayClickable(v)
            // Follow or unfollow uses the spider_user of the currently bound item. The follow
            // button is shown only for items that have one.
            FollowKit.followOrNot(null, attentionAction!!.context, item?.spider_user?.userId, item?.spider_user?.userNickName, null, item, authorIcon)
        }

        // The author icon and name open the author detail with spider_user's id. For items without
        // one, the extra is null.
        authorIcon.setOnClickListener {v -> 
            ClickUtils.delayClickable(v)
            val intent = Intent(itemView.context, MediaAuthorDetailActivity::class.java)
            intent.putExtra("author_id", item?.spider_user?.userId)
            itemView.context.startActivity(intent)
        }        
        authorName.setOnClickListener {v ->
            ClickUtils.delayClickable(v)
            val intent = Intent(itemView.context, MediaAuthorDetailActivity::class.java)
            intent.putExtra("author_id", item?.spider_user?.userId)
            itemView.context.startActivity(intent)
        }

        ivMore.setOnClickListener {v -> 
            ClickUtils.delayClickable(v)
            // A new ShareWrap is made on each tap and kept in shareWrap. Type 15 on the wrapped
            // article sets isMic.
            val isMic = item?.getArticleItem?.type == 15
            shareWrap = ShareWrap(itemView.context, isMic)
            shareWrap?.setShowFunction(true)
            shareWrap?.init(item?.getArticleItem, null)
            shareWrap?.show(itemView, true, true, true)
        }
    }

    var shareWrap: ShareWrap? = null

    /**
     * Only replaces newsLikePresenter with a new presenter bound to this holder, then returns
     * true. The return value is not used anywhere it is called.
     */
    fun showLikeBtn(item: ArticleItem): Boolean {
        newsLikePresenter = NewsLikePresenter(itemView.context, this)
        return true
    }

    /**
     * Count updates through this callback are ignored; updateLikesSuccess changes the shown count
     * itself.
     */
    override fun updateLikesNum(i: Int) {}

}
