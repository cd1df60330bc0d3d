/*
 * Shows one page of a paged answer viewer: a question header, one answer rendered as HTML with a
 * praise and comment row, and an optional preview of the next answer. setData copies the answer
 * entities and builds a list of row types for the inner AnswerAdapter, which reads entity 0 for
 * the content and comment rows and entity 1 for the preview row. The refresh and load-more
 * gestures do not load data; they slide the whole view by its own height through a Scroller, tell
 * the OnPagerListener to change page, and then hide the view. Follow, praise, answer and comment
 * actions first pass through checkAndGotoLogin, then show a progress dialog and update labels in
 * the AnswerDataInvoker callbacks.
 */
package com.torvarex.answer.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.answer.activity.AnswerListActivity
import com.torvarex.answer.activity.RichEditorActivity
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.entity.AnswerDetailEntity
import com.torvarex.answer.entity.AnswerDetailEntityResult
import com.torvarex.answer.entity.PraiseResult
import com.torvarex.answer.entity.QuestionDetailEntity
import com.torvarex.answer.utils.OnPagerListener
import com.torvarex.answer.utils.PreViewAttentionListener
import com.torvarex.answer.widget.BaseRecyclerAdapter
import com.google.android.answer.R
import com.google.android.material.appbar.AppBarLayout
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

class AnswerItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), OnRefreshLoadMoreListener,
    View.OnClickListener {

    /**
     * Bottom-bar praise button, looked up in init. setData and the praise callback keep its text
     * and background in step with the isPraise flag of entity 0.
     */
    private var doPraise: TextView? = null
    /**
     * Progress dialog shown before each network call and dismissed in both the success and the
     * failure callbacks. Every show is guarded by isShowing, so a second request while one is
     * pending does not open a second dialog.
     */
    private var simpleDialog: SimpleDialog
    private val invoker = AnswerDataInvoker()

    var adapter: AnswerAdapter? = null
    /**
     * Copy of the entities from the last setData call: index 0 is the answer on screen and index 1
     * feeds the preview row. onClick, the adapter, doPraise and getCommentCount index it directly,
     * so setData must have been called with a non-empty list before any of them runs.
     */
    private var originalDataList = mutableListOf<AnswerDetailEntity>()
    /**
     * Row types handed to the adapter and cleared on each setData call. Two or more entities give
     * CONTENT, COMMENT, NEXT_PRE (three rows); a single entity gives only CONTENT, COMMENT.
     */
    private var refreshItemDataList = mutableListOf<AnswerItemType>()

    var questionDetail: QuestionDetailEntity.ResultBean.DataBean? = null
    /**
     * Drives the page slide started in setScrollStatus; computeScroll reads it on each frame.
     */
    private var pullScroller: Scroller
    private var scrollDuration = 400
    /**
     * Measured header height saved while showing position 0. Other positions shrink the header to
     * 1 px, so this value is needed to restore it when the view is bound to position 0 again.
     */
    var headerHeight = 0

    var questionId = 0L
    var questionTitle: String? = null
    var position: Int = 0
    var pagerListener: OnPagerListener? = null

    /**
     * Load-more is used as a "next page" gesture: the footer is closed at once and the view slides
     * up.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore()
        nextPageScroll()
    }

    /**
     * Refresh is used as a "previous page" gesture in the same way, sliding the view down.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh()
        prevPageScroll()
    }

    /**
     * Rapid repeat taps are dropped by NoDoubleClickUtils, then the handler dispatches on the view
     * id.
     */
    override fun onClick(v: View?) {
        if (NoDoubleClickUtils.isDoubleClick()) return
        when (v?.id) {
            R.id.notice -> {
                // Does nothing until setQuestionInfo has stored a question; the question's id,
                // text and formatted counts are then passed to AnswerListActivity.
                val question = questionDetail
                question?.run {
                    val intent = Intent(context, AnswerListActivity::class.java)
                    intent.putExtra("interaction_id", id)
                    intent.putExtra("title", title)
                    intent.putExtra("content", textContent)
                    intent.putExtra("praiseCount", praiseCount_format)
                    intent.putExtra("commentCount", commentCount_format)
                    intent.putExtra("hitCount", hitCount_format)
                    context.startActivity(intent)
                }
            }
            R.id.answer -> {
                // Returns null and opens the login screen when the user is not logged in, so the
                // editor only opens for a logged-in user.
                val login = checkAndGotoLogin()
                login?.let {
                    val intent = Intent(context, RichEditorActivity::class.java)
                    intent.putExtra("interaction_id", questionId)
                    intent.putExtra("questionTitle", questionTitle)
                    context.startActivity(intent)
                }
            }
            // Opens the comment screen for the displayed answer, marking type 7 both on the
            // ArticleItem and as an extra. Because the context is cast to Activity for
            // startActivityForResult, this view must be hosted directly by an Activity.
            R.id.comment -> {
                val intent = Intent()
                val data = ArticleItem()
                data.id = originalDataList[0].id.toLong()
                data.type = 7
                intent.putExtra("data", data as Parcelable)
                intent.putExtra("type", 7)
                intent.setClass(context, XCommentActivity::class.java)
                (context as Activity).startActivityForResult(intent, 10012)
            }
            R.id.attention -> {
                // Follows or unfollows the author of the displayed answer (relaId of entity 0) and
                // restyles the bottom-bar follow label.
                attentionUser(context, originalDataList[0].relaId, findViewById<TextView>(R.id.attention)!!)
            }
            R.id.doPraise -> {
                doPraise()
            }
            R.id.focusTv -> {
                val userInfo = checkAndGotoLogin()
                userInfo?.run {
                    if (!simpleDialog.isShowing) {
                        simpleDialog.show()
                    }
                    // Follows the question itself by passing questionId, through the same
                    // addConcern call that attentionUser uses for authors.
                    invoker.addConcern(questionId, userInfo.userid, 2, object :
                        AnswerDataInvoker.ConcernCallBack {
                        override fun onConcernSucess() {
                            if (simpleDialog.isShowing) {
                                simpleDialog.dismiss()
                            }
                            // The callback does not say whether the user followed or unfollowed,
                            // so the new state is inferred from the current label: "已关注" flips
                            // back to "关注问题", any other text flips to "已关注".
                            if (findViewById<TextView>(R.id.focusTv)?.text == "已关注") {
                                findViewById<TextView>(R.id.focusTv)?.text = "关注问题"
                                ToastUtil.showToastCenter(context, "取消关注")
                            } else {
                                if (simpleDialog.isShowing) {
                                    simpleDialog.dismiss()
                                }
                                findViewById<TextView>(R.id.focusTv)?.text = "已关注"
                                ToastUtil.showToastCenter(context, "关注成功", Toast.LENGTH_SHORT)
                            }
                        }

                        // On failure only the dialog closes; the label keeps its old text.
                        override fun onConcernFailed() {
                            if (simpleDialog.isShowing) {
                                simpleDialog.dismiss()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns the stored UserInfo when the user is logged in. Otherwise it shows a toast, starts
     * the login activity named in ModuleReferenceConfig for result 123 and returns null; callers
     * use ?.run or ?.let so their action is skipped.
     */
    private fun checkAndGotoLogin(): UserInfo? {
        val info = UserInfo.getUserInfo(context)
        if (!info.isLogin) {
            ToastUtil.showToastCenter(context, "请先登录", Toast.LENGTH_SHORT)
            val intent = Intent()
            intent.setClassName(context, ModuleReferenceConfig.LoginActivity)
            (context as Activity).startActivityForResult(intent, 123)
            return null
        }
        return info
    }

    /**
     * Stores the question for the notice and focusTv handlers and fills the title, the follow
     * label (chosen by isConcern) and the "view all answers" text.
     */
    fun setQuestionInfo(data: QuestionDetailEntity.ResultBean.DataBean) {
        questionDetail = data
        questionId = data.id
        questionTitle = data.title

        findViewById<TextView>(R.id.title)?.run {
            text = data.title
        }

        if (data.isConcern) {
            findViewById<TextView>(R.id.focusTv)?.text = "已关注"
        } else {
            findViewById<TextView>(R.id.focusTv)?.text = "关注问题"
        }
        findViewById<TextView>(R.id.notice)?.text = "查看全部${data.replayNumber_format}个回答 >"

    }

    /**
     * Binds this view to a page. Example with position 2 and two entities: the header shrinks to 1
     * px, showTitle(true) is called, and the rows become CONTENT, COMMENT, NEXT_PRE. Load-more
     * stays enabled because the size is 2, and refresh is not turned off because the position is
     * not 0.
     */
    fun setData(position: Int, entityList: ArrayList<AnswerDetailEntity>?) {
        findViewById<LinearLayout>(R.id.bottomView).visibility = View.VISIBLE
        this.position = position
        refreshItemDataList.clear()
        // The saved height is restored only once it has been measured (it is non-zero). On the
        // first bind at position 0 the header keeps its layout height, and headerHeight is
        // captured further down.
        if (position == 0) {
            if (headerHeight != 0) {
                val lp = findViewById<LinearLayout>(R.id.headerView)?.layoutParams
                lp?.height = headerHeight
            }
        } else {
            val lp = findViewById<LinearLayout>(R.id.headerView)?.layoutParams
            lp?.height = 1
        }
        // Every page except the first shows the title at once. On the first page the scroll
        // listener in init toggles it instead.
        pagerListener?.showTitle(position != 0)
        entityList?.run {
            originalDataList.clear()
            originalDataList.addAll(this)
            // Only indices 0 and 1 add row types. Entities past index 1 are kept in
            // originalDataList but produce no rows.
            for (index in indices) {
                val item = get(index)
                // Entity 0 also fills the views outside the list: author name, avatar, follow
                // label, praise button and comment count.
                if (index == 0) {
                    if (item.isConcern) {
                        findViewById<TextView>(R.id.attention)?.text = "已关注"
                    } else {
                        findViewById<TextView>(R.id.attention)?.text = "关注"
                    }
                    findViewById<TextView>(R.id.userName).text = item.nickName
                    val userIco: CircleImageView = findViewById(R.id.userIco)
                    userIco.load(item.avatar)
                    val itemType = AnswerItemType(AnswerItemType.CONTENT)
                    //是否赞过
                    if (item.isPraise) {
                        doPraise?.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.agreed_shpe
                        )
                        doPraise?.text =
                            "赞同 ${StringUtils.toTenThousand(item.praiseCount_format)}"
                    } else {
                        doPraise?.text = ""
                        doPraise?.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.answer_agree_ico
                        )
                        doPraise?.isEnabled = true
                    }
                    findViewById<TextView>(R.id.comment)?.text =
                        "评论 ${StringUtils.toTenThousand(item.commentCount_format)}"
                    refreshItemDataList.add(itemType)
                    val commentType = AnswerItemType(AnswerItemType.COMMENT)
                    refreshItemDataList.add(commentType)
                } else if (index == 1) {
                    val itemType = AnswerItemType(AnswerItemType.NEXT_PRE)
                    refreshItemDataList.add(itemType)
                }
                adapter = AnswerAdapter(context)
                // Routes follow taps in the preview row to attentionUser, so the preview author is
                // followed through the same login, dialog and label logic.
                adapter?.attentionListener = object : PreViewAttentionListener {
                    override fun onPreAttention(userId: Long, textView: TextView) {
                        attentionUser(context, userId, textView)
                    }
                }
                adapter?.setData(refreshItemDataList)
                findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
            }
            // With a single entity there is no next answer, so the next-page gesture is turned
            // off.
            if (size == 1) {
                findViewById<AnswerRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            }
            // The first page has no previous page, so the refresh gesture is turned off.
            // measuredHeight is 0 if the header has not been measured yet, and the restore at the
            // top of setData then skips it.
            if (position == 0) {
                findViewById<AnswerRefreshLayout>(R.id.refresh).setEnableRefresh(false)
                headerHeight = findViewById<LinearLayout>(R.id.headerView)!!.measuredHeight
            }
        }
    }

    /**
     * Inner class, so it can read originalDataList and call the outer view's findViewById. Each
     * row type maps to one holder, and the row's position in refreshItemDataList decides which
     * entity it reads.
     */
    inner class AnswerAdapter(context: Context) : BaseRecyclerAdapter<AnswerItemType>(context) {
        var attentionListener: PreViewAttentionListener? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                AnswerItemType.CONTENT -> {
                    return WebViewHolder(
                        inflate(
                            R.layout.answer_webview,
                            parent
                        )
                    )
                }
                AnswerItemType.COMMENT -> {
                    return CommentHolder(
                        inflate(
                            R.layout.answer_comment_view,
                            parent
                        )
                    )
                }
                AnswerItemType.NEXT_PRE -> {
                    return PreviewHolder(
                        inflate(
                            R.layout.answer_nextpage_preview,
                            parent
                        )
                    )
                }
                else -> {
                    // An unknown type gets an empty placeholder view, and onBindViewHolder binds
                    // nothing to it.
                    return object : RecyclerView.ViewHolder(View(context)) {}
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type
        }

        override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(baseViewHolder, position)
            val type = getItemViewType(position)
            when (type) {
                AnswerItemType.CONTENT -> {
                    // The content row's minimum height is the real screen height minus the bottom
                    // bar, the user-info layout and a further 150 px. For example, 2400 − (160 +
                    // 200 + 150) = 1890 px, so a short answer still fills about one screen.
                    val displayMetrics = DisplayMetrics()
                    (context as Activity).windowManager.defaultDisplay.getRealMetrics(
                        displayMetrics
                    )
                    val viewHolder: WebViewHolder = baseViewHolder as WebViewHolder
                    val item = originalDataList[0]

                    viewHolder.webViewContainer.setMinimumHeight(displayMetrics.heightPixels -
                            (findViewById<LinearLayout>(R.id.bottomView).measuredHeight + findViewById<RelativeLayout>(
                                R.id.userInfoLayout
                            ).measuredHeight + 150))
                    // HTML from the entity is loaded with a null base URL, declared as UTF-8
                    // text/html.
                    viewHolder.mWebView.loadDataWithBaseURL(
                        null,
                        item.content,
                        "text/html; charset=utf-8",
                        "UTF-8",
                        null
                    )
                }
                // Mirrors the bottom-bar praise and comment state. doPraise and getCommentCount
                // refresh it with notifyItemChanged(1) because this row is always at index 1.
                AnswerItemType.COMMENT -> {
                    val viewHolder: CommentHolder = baseViewHolder as CommentHolder
                    val item = originalDataList[0]
                    if (item.isPraise) {
                        viewHolder.doPraise.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.agreed_shpe
                        )
                        viewHolder.doPraise.text = "点赞 ${StringUtils.toTenThousand(item.praiseCount_format)}"
                    } else {
                        viewHolder.doPraise.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.answer_agree_ico
                        )
                        viewHolder.doPraise.text = ""
                    }
                    viewHolder.comment.text = "评论 ${StringUtils.toTenThousand(item.commentCount_format)}"
                    // Shares doPraise with the bottom bar, so both buttons toggle the same
                    // isPraise flag on entity 0.
                    viewHolder.doPraise.setOnClickListener {
                        doPraise()
                    }
                    // Unlike the bottom-bar comment button, this opens the comment screen with
                    // plain startActivity and sets only the type extra, not data.type.
                    viewHolder.comment.setOnClickListener {
                        val intent = Intent()
                        val data = ArticleItem()
                        data.id = originalDataList[0].id.toLong()
                        intent.putExtra("data", data as Parcelable)
                        intent.putExtra("type", 7)
                        intent.setClass(context, XCommentActivity::class.java)
                        context.startActivity(intent)
                    }
                }
                // Reads entity 1. This row exists only when setData received at least two
                // entities.
                AnswerItemType.NEXT_PRE -> {
                    val viewHolder: PreviewHolder = baseViewHolder as PreviewHolder
                    val item = originalDataList[1]
                    viewHolder.userName.text = item.nickName
                    viewHolder.userIco.load(item.avatar)

                    viewHolder.mWebView.loadDataWithBaseURL(
                        null,
                        item.content,
                        "text/html; charset=utf-8",
                        "UTF-8",
                        null
                    )
                    // The follow label starts from isConcern. Afterwards attentionUser flips it by
                    // comparing its current text.
                    if (item.isConcern) {
                        viewHolder.follow.text = "已关注"
                    } else {
                        viewHolder.follow.text = "关注"
                    }
                    viewHolder.follow.setOnClickListener {
                        attentionListener?.onPreAttention(item.relaId, viewHolder.follow)
                    }
                }
            }
        }
    }

    /**
     * Wraps one of the three row-type constants. As a data class, two instances with the same type
     * are equal.
     */
    data class AnswerItemType(val type: Int) {
        companion object {
            const val CONTENT = 1
            const val NEXT_PRE = 2
            const val COMMENT = 3
        }
    }

    /**
     * Views for the praise and comment row, looked up once when the holder is created.
     */
    class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        var doPraise: TextView = view.findViewById(R.id.doPraise)
        var comment: TextView = view.findViewById(R.id.comment)
    }

    /**
     * Preview row of the next answer. Its WebView gets the same settings as WebViewHolder:
     * JavaScript and DOM storage on, wide viewport with overview mode, and an initial scale of 25.
     */
    class PreviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mWebView: WebView
        val userIco: ImageView
        val userName: TextView
        val follow: TextView
        init {
            userIco = view.findViewById(R.id.userIco)
            userName = view.findViewById(R.id.userName)
            follow = view.findViewById(R.id.follow)
            mWebView = view.findViewById(R.id.webview)
            mWebView.settings.loadWithOverviewMode = true
            mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            mWebView.settings.javaScriptEnabled = true
            mWebView.settings.setGeolocationEnabled(true)
            mWebView.settings.domStorageEnabled = true
            mWebView.setInitialScale(25)
            mWebView.settings.useWideViewPort = true
        }
    }

    /**
     * Full-answer row. webViewContainer is kept so onBindViewHolder can set its minimum height.
     */
    class WebViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mWebView: WebView
        var webViewContainer: FrameLayout
        init {
            mWebView = view.findViewById(R.id.webview)
            webViewContainer = view.findViewById(R.id.webViewContainer)
            mWebView.settings.loadWithOverviewMode = true
            mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            mWebView.settings.javaScriptEnabled = true
            mWebView.settings.setGeolocationEnabled(true)
            mWebView.settings.domStorageEnabled = true
            mWebView.setInitialScale(25)
            mWebView.settings.useWideViewPort = true
        }
    }

    /**
     * Sets the AppBarLayout behavior offset back to 0 so the header shows fully expanded the next
     * time this view appears.
     */
    private fun coordinatorTop() {
        val layoutParams = findViewById<AppBarLayout>(R.id.mAppBarLayout).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.topAndBottomOffset != 0) {
                behavior.topAndBottomOffset = 0
            }
        }
    }

    private fun nextPageScroll() {
        setScrollStatus()
    }

    private fun prevPageScroll() {
        setScrollStatus(false)
    }

    /**
     * Runs one page change. It locks both gestures, hides the refresh header and footer, slides
     * the content by one view height over scrollDuration (positive = up for next, negative = down
     * for previous) and notifies pagerListener. Example: measuredHeight 2000 and next gives a
     * scroll from y 0 to 2000 in 400 ms.
     */
    private fun setScrollStatus(isNext: Boolean = true) {
        findViewById<AnswerRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        findViewById<AnswerRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        findViewById<AnswerRefreshLayout>(R.id.refresh).refreshHeader?.view?.visibility = INVISIBLE
        findViewById<AnswerRefreshLayout>(R.id.refresh).refreshFooter?.view?.visibility = INVISIBLE
        if (isNext) {
            pullScroller.startScroll(0, 0, 0, measuredHeight, scrollDuration)
            pagerListener?.onNextPage()
        } else {
            pullScroller.startScroll(0, 0, 0, -measuredHeight, scrollDuration)
            pagerListener?.onLastPage()
        }

        // At 500 ms, after the 400 ms slide has ended, the scroll is reset, header and footer are
        // shown, the app bar is expanded and the view is hidden, ready to be rebound.
        findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            // A zero-distance scroll of 1 ms brings currY back to 0, so the next computeScroll
            // returns the view to its origin.
            pullScroller.startScroll(0, 0, 0, 0, 1)
            findViewById<AnswerRefreshLayout>(R.id.refresh).refreshHeader?.view?.visibility = VISIBLE
            findViewById<AnswerRefreshLayout>(R.id.refresh).refreshFooter?.view?.visibility = VISIBLE
            coordinatorTop()
            visibility = GONE
        }, 500)
        // Gestures come back only at 1000 ms, so a pull made during or just after the slide cannot
        // start a second page change.
        findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            findViewById<AnswerRefreshLayout>(R.id.refresh).setEnableRefresh(true)
            findViewById<AnswerRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
        }, 1000)
    }

    /**
     * Each pass applies the scroller's current y to this view. postInvalidate is called on every
     * pass, so computeScroll keeps running while an animation is active.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (pullScroller.computeScrollOffset()) {
            scrollTo(0, pullScroller.currY)
        }
        postInvalidate()
    }

    init {
        // The layout must be inflated into this view first, because every following findViewById
        // depends on it.
        LayoutInflater.from(context).inflate(R.layout.answer_itemview, this)
        simpleDialog = SimpleDialog(context)
        pullScroller = Scroller(context)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(context)
        doPraise = findViewById(R.id.doPraise)
        findViewById<AnswerRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        findViewById<TextView>(R.id.notice).setOnClickListener(this)
        findViewById<TextView>(R.id.answer).setOnClickListener(this)
        findViewById<TextView>(R.id.focusTv).setOnClickListener(this)
        findViewById<TextView>(R.id.attention).setOnClickListener(this)
        doPraise?.setOnClickListener(this)
        findViewById<TextView>(R.id.comment).setOnClickListener(this)
        // On the first page the title appears once the top row has moved above the list's top edge
        // (top < 0). When the list has three rows and the preview row (index 2) is the last
        // visible one, the bottom bar is hidden; it shows again when the last visible row is above
        // it.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (position == 0) {
                    val top =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    pagerListener?.showTitle(top < 0)
                }

                val lastItemPosition =(recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?:RecyclerView.NO_POSITION

                adapter?.data?.run {
                    if (size == 3) {
                        if (lastItemPosition == 2) {
                            findViewById<LinearLayout>(R.id.bottomView).visibility = View.GONE
                        } else if (lastItemPosition < 2) {
                            findViewById<LinearLayout>(R.id.bottomView).visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

    }

    /**
     * Toggles following of the user in userId and restyles the given label. The new state is
     * inferred from the label's current text, as in the focusTv handler, with matching text color
     * and background.
     */
    private fun attentionUser(context: Context, userId: Long, textView: TextView) {
        val userInfo = checkAndGotoLogin()
        userInfo?.run {
            if (!simpleDialog.isShowing) {
                simpleDialog.show()
            }
            invoker.addConcern(
                userId,
                userInfo.userid,
                2,
                object : AnswerDataInvoker.ConcernCallBack {
                    override fun onConcernSucess() {
                        if (simpleDialog.isShowing) {
                            simpleDialog.dismiss()
                        }
                        if (textView.text == "已关注") {
                            textView.text = "关注"
                            textView.setTextColor(Color.parseColor("#ff1196db"))
                            textView.background =
                                ContextCompat.getDrawable(context, R.drawable.answer_follow_shape)
                            ToastUtil.showToastCenter(
                                context,
                                "取消关注",
                                0
                            )
                        } else {
                            if (simpleDialog.isShowing) {
                                simpleDialog.dismiss()
                            }
                            textView.text = "已关注"
                            textView.setTextColor(Color.parseColor("#FF999999"))
                            textView.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.cancel_answer_follow_shape
                                )
                            ToastUtil.showToastCenter(
                                context,
                                "关注成功",
                                0
                            )
                        }
                    }

                    // Unlike the focusTv path, a failure here also shows a network-error toast.
                    override fun onConcernFailed() {
                        if (simpleDialog.isShowing) {
                            simpleDialog.dismiss()
                        }
                        ToastUtil.showToastCenter(
                            context,
                            "网络异常，请检查网络",
                            0
                        )
                    }
                }
            )
        }
    }

    /**
     * Toggles praise on the displayed answer (entity 0) after a login check. The server's new
     * count (result.data) replaces praiseCount_format before the local isPraise flag is flipped.
     */
    private fun doPraise() {
        val userInfo = checkAndGotoLogin()
        userInfo?.run {
            if (!simpleDialog.isShowing) {
                simpleDialog.show()
            }
            val item = originalDataList[0]
            invoker.doPraise(
                item.id,
                userInfo.userid,
                item.nickName,
                item.avatar,
                object :
                    AnswerDataInvoker.PraiseCallBack {
                    override fun onPraiseSuccess(result: PraiseResult?) {
                        if (simpleDialog.isShowing) {
                            simpleDialog.cancel()
                        }
                        ToastUtil.showToastCenter(context, result?.message, Toast.LENGTH_SHORT)
                        val item = originalDataList[0]
                        item.praiseCount_format = result?.data
                        // The old flag decides the direction: praised becomes an empty button with
                        // the agree icon, otherwise the button shows the new count on the agreed
                        // background.
                        if (item.isPraise) {
                            item.isPraise = false
                            doPraise?.text = ""
                            doPraise?.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.answer_agree_ico
                            )
                        } else {
                            item.isPraise = true
                            doPraise?.text = "赞同 ${result?.data}"
                            doPraise?.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.agreed_shpe
                            )
                        }
                        // Rebinds the COMMENT row (index 1) so its praise button matches the
                        // bottom bar.
                        adapter?.notifyItemChanged(1)
                    }

                    override fun onPraiseFailed() {
                        if (simpleDialog.isShowing) {
                            simpleDialog.cancel()
                        }
                        ToastUtil.showToastCenter(
                            context,
                            "网络异常，请检查网络",
                            0
                        )
                    }
                }
            )
        }
    }

    /**
     * Refreshes the comment count of the displayed answer, but only while this view is visible.
     * The first meta entry of a successful response updates both the bottom-bar label and entity
     * 0, then the COMMENT row is rebound; errors are ignored.
     */
    fun getCommentCount() {
        if(visibility == View.VISIBLE){
            invoker.getAnswerDetail(questionId,originalDataList[0].id,null,object : AnswerDataInvoker.AnswerDetailCallBack{
                override fun onDetailSuccess(data: AnswerDetailEntityResult?) {
                    data?.run {
                        if(data.state){
                            val list = data.data.meta
                            list?.run {
                                if(isNotEmpty()) {
                                    val item = list[0]
                                    findViewById<TextView>(R.id.comment)?.text = "评论 ${StringUtils.toTenThousand(item.commentCount_format)}"
                                    originalDataList[0].commentCount_format = item?.commentCount_format
                                    adapter?.notifyItemChanged(1)
                                }
                            }
                        }
                    }
                }
                override fun onDetailError() {}
            })
        }
    }
}
