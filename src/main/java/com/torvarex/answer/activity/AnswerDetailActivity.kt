/*
 * Shows the answers to one question as vertical pages, swapping between two AnswerItemView
 * instances so that one holds the current page while the other is filled and slid in. initView
 * reads the question id, title and answer id from the intent, loads the question info into both
 * views, and wires each view's pager callbacks to fill and animate the other view. It then
 * requests the first page. Each successful response appends one list of AnswerDetailEntity to
 * dataList. Reaching the last loaded page asks for another page, keyed by that page's second item
 * id.
 */
package com.torvarex.answer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.entity.AnswerDetailEntity
import com.torvarex.answer.entity.AnswerDetailEntityResult
import com.torvarex.answer.entity.QuestionDetailEntity
import com.torvarex.answer.utils.BlockUtils
import com.torvarex.answer.utils.OnPagerListener
import com.torvarex.answer.view.AnswerItemView
import com.google.android.answer.R
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils

/**
 * Both pager views share this index into dataList. Each swipe moves it by one after the bounds
 * check.
 */
class AnswerDetailActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Starts at 0, which matches the first page that firstAnswerDetail appends.
     */
    private var position = 0

    /**
     * Read from the INTERACTION_ID extra, defaulting to 0. It is sent with every question and
     * answer request.
     */
    private var interaction_id: Long = 0L //问题ID

    private var interaction_title: String? = null //问题标题

    /**
     * Used only for the first answer request; later pages are keyed by item ids instead.
     */
    private var answerId = 0 //回答ID

    private val invoker = AnswerDataInvoker()

    /**
     * Set before a paging request starts and cleared in both callbacks, so getAnswerDetail returns
     * at once while a request is pending.
     */
    private var nextPageLoading = false

    /**
     * Each element is the meta list from one response. Pages are only appended, never removed, so
     * an index stays valid once assigned.
     */
    private val dataList = arrayListOf<ArrayList<AnswerDetailEntity>>()

    companion object {
        // Sends no extras, so initView falls back to 0 for both ids and null for the title.
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AnswerDetailActivity::class.java))
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_answer_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onClick(v: View?) {

        // Throttling runs before the identity checks below, which compare v against the views
        // looked up by id.
        ClickUtils.delayClickable(v)

        if (v == findViewById<ImageView>(R.id.image_back)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.image_search)) {
            startActivity(Intent(this, QuestionSearchActivity::class.java))
        }
    }

    fun initView() {

        interaction_id = intent.getLongExtra("INTERACTION_ID", 0)
        interaction_title = intent.getStringExtra("INTERACTION_TITLE")
        answerId = intent.getIntExtra("ANSWER_ID", 0)

        // Stays visible until the first answer request finishes: on success after a delay, or at
        // once on error.
        findViewById<View>(R.id.mLoadingView).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_search).setOnClickListener(this)

        val activity = this

        findViewById<ImageView>(R.id.image_option_activity).setOnClickListener {
            activity.apply {
                try {
                    // Reads the first item of the current page. With no page loaded yet the index
                    // throws, and the catch leaves the click with no effect.
                    showSheetDialog(interaction_id.toString(), dataList[position][0].relaId.toString())
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        // Runs independently of the answer request; neither waits for the other.
        getQuestionDetail(interaction_id)

        // This view's callbacks fill answerView2 and animate it in; answerView2's callbacks below
        // do the reverse, so the visible view alternates with each swipe.
        findViewById<AnswerItemView>(R.id.answerView).pagerListener = (object : OnPagerListener {
            override fun showTitle(show: Boolean) {
                if (show) {
                    findViewById<TextView>(R.id.text_title).text = interaction_title
                } else {
                    findViewById<TextView>(R.id.text_title).text = ""
                }
            }

            override fun onLastPage() {
                // Decrements before indexing, so at position 0 a backward swipe does nothing.
                if (position > 0) {
                    val itemList = dataList[--position]
                    findViewById<AnswerItemView>(R.id.answerView2).setData(position, itemList)
                    translateView(findViewById<AnswerItemView>(R.id.answerView2), false)
                }
            }

            override fun onNextPage() {
                // Example: with two pages loaded and position 0, the check 1 < 2 passes and
                // position becomes 1. That is now the last index, so a fetch is started. A further
                // swipe fails 2 < 2 and does nothing until that fetch appends a page.
                if (position + 1 < dataList.size) {

                    val itemList = dataList[++position]

                    findViewById<AnswerItemView>(R.id.answerView2).setData(position, itemList)
                    translateView(findViewById<AnswerItemView>(R.id.answerView2), true)

                    if (position >= dataList.size - 1) {

                        Log.e("AAAAA", "请求下一条数据 => $position")

                        // The request is keyed by the second item's id, so a page with a single
                        // item starts no further fetch.
                        if (itemList.size > 1) {
                            getAnswerDetail(itemList[1].id)
                        }

                    }
                }
            }

        })

        // Mirror of answerView's listener with the two views swapped.
        findViewById<AnswerItemView>(R.id.answerView2).pagerListener = (object : OnPagerListener {
            override fun showTitle(show: Boolean) {
                if (show) {
                    findViewById<TextView>(R.id.text_title).text = interaction_title
                } else {
                    findViewById<TextView>(R.id.text_title).text = ""
                }
            }

            override fun onLastPage() {
                if (position > 0) {
                    val itemList = dataList[--position]
                    findViewById<AnswerItemView>(R.id.answerView).setData(position, itemList)
                    translateView(findViewById<AnswerItemView>(R.id.answerView), false)
                }
            }

            override fun onNextPage() {

                if (position + 1 < dataList.size) {

                    val itemList = dataList[++position]

                    findViewById<AnswerItemView>(R.id.answerView).setData(position, itemList)
                    translateView(findViewById<AnswerItemView>(R.id.answerView), true)

                    if (position >= dataList.size - 1) {

                        Log.e("AAAAA", "请求下一条数据 => $position")

                        if (itemList.size > 1) {
                            getAnswerDetail(itemList[1].id)
                        }
                    }
                }

            }

        })

        firstAnswerDetail(answerId)

    }

    private fun getQuestionDetail(questionId: Long) {
        UserInfo.getUserInfo(this@AnswerDetailActivity).run {
            // The user id is passed only when logged in, otherwise null.
            invoker.getQuestionDetail(questionId, if (isLogin) userid else null, object : AnswerDataInvoker.QuestionDetailCallBack {
                override fun onDetailSuccess(data: QuestionDetailEntity?) {
                    // Both views get the same question info. A null result is ignored, and
                    // onDetailError does nothing.
                    if (data != null) {
                        data.result?.run {
                            findViewById<AnswerItemView>(R.id.answerView).setQuestionInfo(this.data)
                            findViewById<AnswerItemView>(R.id.answerView2).setQuestionInfo(this.data)
                        }
                    }
                }

                override fun onDetailError() {

                }
            })
        }
    }

    /**
     * Slides the incoming view over the current one. Both directions use answerView's measured
     * height, since the two views share one size.
     */
    fun translateView(view: View, next: Boolean) {

        val translateAnimation = if (next) {
            // Example: with a height of 1200, the view starts 1200 px below and moves up to 0. The
            // else branch starts it at -1200, above.
            TranslateAnimation(0f, 0f, findViewById<AnswerItemView>(R.id.answerView).measuredHeight * 1f, 0f)
        } else {
            TranslateAnimation(0f, 0f, -findViewById<AnswerItemView>(R.id.answerView).measuredHeight * 1f, 0f)
        }

        translateAnimation.interpolator = LinearInterpolator()
        // 300 ms at constant speed.
        translateAnimation.duration = 300
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // the incoming page slides in over the current one
                view.bringToFront()
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        view.startAnimation(translateAnimation)
    }

    /**
     * Index 0 blocks the question id and sets result code 10011 for the caller. Index 1 opens the
     * report screen with an ArticleItem built from that id and the question title.
     */
    private fun showSheetDialog(id: String, uid: String) {
        val activity = this
        val builder = SimpleBottomSheetDialog(activity, object : SimpleBottomSheetDialog.ItemClickListener {
            override fun itemClicked(index: Int, tagData: Any?) {
                if (index == 0) {
                    BlockUtils.addUserBlockItem(applicationContext, id)
                    toast(activity, "内容已屏蔽显示")
                    setResult(10011)
                } else if (index == 1) {
                    Intent().run {
                        setClassName(activity, ModuleReferenceConfig.reportReasonActivity)
                        with(ArticleItem()) {
                            // id comes from interaction_id.toString(), so it parses back to the
                            // same Long.
                            setId(id.toLong())
                            title = interaction_title
                            setShareType(0)
                            putExtra("ArticleItem", this as Parcelable)
                        }
                        startActivity(this)
                    }
                }
            }
        })
        builder.show("不想看此条")
    }

    /**
     * This is not gated by nextPageLoading. It may call getAnswerDetail, which sets that flag.
     */
    private fun firstAnswerDetail(i: Int) {
        UserInfo.getUserInfo(this@AnswerDetailActivity).run {
            invoker.getAnswerDetail(interaction_id, i, if (isLogin) userid else null, object : AnswerDataInvoker.AnswerDetailCallBack {
                override fun onDetailSuccess(data: AnswerDetailEntityResult?) {
                    if (data != null) {
                        if (data.state) {
                            data.data.meta?.run {
                                if (isNotEmpty()) {

                                    // As the first append, this page lands at index 0, which
                                    // position already points at.
                                    dataList.add(this)

                                    findViewById<AnswerItemView>(R.id.answerView).setData(position, this)

                                    // Prefetches the next page straight away, so a forward swipe
                                    // from the first page usually has data ready.
                                    if (size > 1) {
                                        getAnswerDetail(this[1].id)
                                    }
                                }

                                // The loading view is hidden after a successful response with
                                // non-null meta, 500 ms later. An empty list still hides it. A
                                // false state leaves it visible.
                                findViewById<AnswerItemView>(R.id.answerView).postDelayed({
                                    findViewById<View>(R.id.mLoadingView).visibility = View.GONE
                                }, 500L)
                            }

                        }
                    }
                }

                // On failure the loader hides immediately and a toast is shown; no page is added,
                // so neither view gets data.
                override fun onDetailError() {
                    findViewById<View>(R.id.mLoadingView).visibility = View.GONE
                    toast(this@AnswerDetailActivity, "加载失败")
                }

            })
        }
    }

    /**
     * Appends one page to dataList and updates no view. A pager callback shows the page on a later
     * swipe.
     */
    fun getAnswerDetail(i: Int) {
        if (nextPageLoading) return
        nextPageLoading = true
        UserInfo.getUserInfo(this@AnswerDetailActivity).run {
            invoker.getAnswerDetail(interaction_id, i, if (isLogin) userid else null, object : AnswerDataInvoker.AnswerDetailCallBack {
                override fun onDetailSuccess(data: AnswerDetailEntityResult?) {
                    if (data != null) {
                        if (data.state) {
                            data.data.meta?.run {
                                if (isNotEmpty()) {
                                    for (item in this) {
                                        Log.e("BBBBB", "ID=>  ${item.id}")
                                    }
                                    dataList.add(this)
                                }
                            }
                        }
                    }
                    // Cleared whatever the outcome, including a null body or a false state, so the
                    // next swipe to the end can ask again.
                    nextPageLoading = false
                }

                override fun onDetailError() {
                    nextPageLoading = false
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 10012, only answerView refreshes its comment count; answerView2 is left
        // as it is.
        if (requestCode == 10012) {

            findViewById<AnswerItemView>(R.id.answerView).getCommentCount()

        }
    }

}
