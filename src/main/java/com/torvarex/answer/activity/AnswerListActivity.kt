/*
 * Shows a question's header and a paged, pull-to-refresh list of its answers, keyed by the
 * "interaction_id" intent extra. initView wires the header and toolbar clicks, then initRecycler
 * builds the list and sends the first answer-page request and the question-detail request through
 * one AnswerDataInvoker. Results come back through the callback methods this activity implements.
 * The page field is shared by the refresh and load-more listeners and by onSuccess and onError,
 * which use it to choose between replacing and appending and to undo a failed load-more. Following
 * the question and adding an answer both require login, and any result from an activity started
 * for a result is passed on as this activity's own result.
 */
package com.torvarex.answer.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.answer.adapter.AnswerListAdapter
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.entity.AnswerEntity
import com.torvarex.answer.entity.AnswerListEntity
import com.torvarex.answer.entity.AnswerListEntityResult
import com.torvarex.answer.entity.QuestionDetailEntity
import com.torvarex.answer.utils.BlockUtils
import com.google.android.answer.R
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.utils.ToastUtil
import com.lanmelor.view.CollapsedTextViewAppfac
import kotlinx.android.synthetic.main.activity_answer_list.*

class AnswerListActivity : BaseBackActivity(), View.OnClickListener,
    AnswerDataInvoker.AnswerCallBack, AnswerDataInvoker.ConcernCallBack,
    AnswerDataInvoker.QuestionDetailCallBack {
     // Stays -1 when the intent has no such extra, and is still sent to every request in that
     // case.
     var interaction_id:Long = -1
    // 1-based page number, and page 1 means onSuccess replaces the list instead of appending to
    // it.
    private var page = 1;
    private val perPage = 10
    private lateinit var adapter: AnswerListAdapter
    private lateinit var headView:View
    private val invoker = AnswerDataInvoker()
    private lateinit var focusTv:TextView;
    var questionTitle:String?=null
    private lateinit var replyCountTv:TextView;
    private lateinit var simpleDialog: SimpleDialog
    // Null until onDetailSuccess fills it, so the options button does nothing before the question
    // detail has loaded.
    private var answerEntity:AnswerEntity? = null;
    override fun getLayoutResID(): Int {
        return R.layout.activity_answer_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        interaction_id = intent.getLongExtra("interaction_id",-1)
        // Inflated with no parent because the adapter owns it as a header view, added in
        // initRecycler.
        headView = LayoutInflater.from(this).inflate(R.layout.answer_list_header,null)
        headView.findViewById<ImageView>(R.id.image_option).visibility = View.GONE;
        replyCountTv = headView.findViewById(R.id.text_reply_count)
        focusTv = headView.findViewById(R.id.text_focus_question)
        focusTv.setOnClickListener(this)
        headView.findViewById<TextView>(R.id.text_add_answer).setOnClickListener(this)
        simpleDialog = SimpleDialog(this)
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_search).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_option_activity).setOnClickListener(this)

        initRecycler()
    }

    private fun initRecycler() {
        // Starts empty and is filled only by onSuccess.
        adapter = AnswerListAdapter(mutableListOf<AnswerListEntity>())
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        adapter.addHeaderView(headView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Show the question title in the top bar once the list has scrolled
                val scrollY = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // Uses only the top edge of the first attached child, not the total scroll offset:
                // a top of -40 shows the title, and a top of 0 clears it.
                if (scrollY < 0) {
                    text_title.text = questionTitle
                } else {
                    text_title.text = ""
                }

            }
        })

        adapter.setOnItemClickListener { adapter, view, position ->

            val mActivity = this
            val itemData = adapter.data[position] as AnswerListEntity
            val mQaAvatar = itemData.interactionId
            val mQaReplyId = itemData.id
            // Started with request code 0, so whatever result it returns is forwarded by
            // onActivityResult.
            val intent = Intent(mActivity, AnswerDetailActivity::class.java)
            intent.putExtra("INTERACTION_ID", mQaAvatar)
            intent.putExtra("ANSWER_ID", mQaReplyId)
            intent.putExtra("INTERACTION_TITLE", questionTitle)
            startActivityForResult(intent, 0)
        }

        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes onSuccess replace the data rather than append it.
            page = 1
            getdata()
        }

        refreshLayout.setOnLoadMoreListener {
            // Incremented before the request goes out, and onError steps it back if the request
            // fails.
            page++
            getdata()
        }
        // Hidden again by whichever callback, onSuccess or onError, runs first.
        mLoadingView.visibility = View.VISIBLE
        getdata()
        getQuestionDetail()
    }

    private fun getQuestionDetail() {
        val userInfo = UserInfo.getUserInfo(this)
        var userid: String? = null
        if (userInfo.isLogin)
            // Left null for guests so the request is sent without a user id.
            userid = userInfo.userid
        invoker.getQuestionDetail(this.interaction_id,userid,this)
    }

    private fun getdata() {
        invoker.getAnswerList(interaction_id.toLong(), page, perPage, this)
    }

    override fun onSuccess(data: AnswerListEntityResult?) {
        mLoadingView?.visibility = View.GONE
        // Both are finished because the callback cannot tell whether a refresh or a load-more
        // started the request.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        if (data != null && data.data != null) {
            // Reply type by first material: 2 image, 3 video, 1 otherwise
            for (item in data.data.meta) {
                // Null entries are skipped here but are still handed to the adapter below.
                item?.run {
                    val firstMaterial = item.firstMaterial
                    if (firstMaterial == "img") {
                        item.replyType = 2
                    } else if (firstMaterial == "video") {
                        item.replyType = 3
                    } else {
                        item.replyType = 1
                    }

                }
            }
            // After a refresh the list is replaced, and on page 3 the items are appended; a later
            // page with an empty list appends nothing, yet page stays incremented.
            if (page == 1){
                adapter.setNewData(data.data.meta)
            }else{
                adapter.addData(data.data.meta)
            }
        }

    }

    override fun onError() {
        // If loading page 3 fails, page returns to 2, so the next load-more asks for page 3 again;
        // a failed refresh leaves page at 1.
        if (page > 1) page--
        mLoadingView?.visibility = View.GONE
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    override fun onClick(v: View) {
        // Each branch looks up its view again and compares it with the clicked view.
        when (v) {
            findViewById<ImageView>(R.id.image_back) -> {
                finish()
            }

            headView.findViewById<View>(R.id.text_focus_question) -> {
                val mActivity = this
                val userInfo = UserInfo.getUserInfo(mActivity)
                if (!userInfo.isLogin) {
                    ToastUtil.showToastCenter(mActivity, "请先登录", Toast.LENGTH_SHORT)
                    val intent = Intent()
                    intent.setClassName(mActivity, ModuleReferenceConfig.LoginActivity)
                    // Request code 123, and the login result is forwarded through
                    // onActivityResult.
                    this.startActivityForResult(intent, 123)
                    return
                }
                if (!simpleDialog.isShowing)
                    // The loading dialog is closed by onConcernSucess, onConcernFailed or
                    // onDetailError.
                    simpleDialog.show()
                // The same call handles both follow and unfollow, and onConcernSucess decides
                // which one happened from the current label.
                invoker.addConcern(interaction_id, userInfo.userid, 2, this)
            }


            headView.findViewById<View>(R.id.text_add_answer) -> {
                val mActivity = this
                val userInfo = UserInfo.getUserInfo(mActivity)
                if (!userInfo.isLogin) {
                    ToastUtil.showToastCenter(mActivity, "请先登录", Toast.LENGTH_SHORT)
                    val intent = Intent()
                    intent.setClassName(mActivity, ModuleReferenceConfig.LoginActivity)
                    this.startActivityForResult(intent, 123)
                    return
                }
                val editorIntent = Intent(mActivity, RichEditorActivity::class.java)
                // Lowercase keys, unlike the uppercase keys sent to AnswerDetailActivity.
                editorIntent.putExtra("interaction_id",interaction_id)
                editorIntent.putExtra("questionTitle",questionTitle)

                startActivity(editorIntent)
            }

            findViewById<ImageView>(R.id.image_search) -> {
                startActivity(Intent(this, QuestionSearchActivity::class.java))
            }

            findViewById<ImageView>(R.id.image_option_activity) -> {
                // answerEntity is set only by onDetailSuccess.
                if (answerEntity != null) showSheetDialog(answerEntity)
            }
        }

    }


    private fun showSheetDialog(entity: AnswerEntity?) {
        // Only one label is offered, so only index 0 can be clicked.
        val ss = arrayOf("不想看此条")
        val bottomSheetDialog = SimpleBottomSheetDialog(this,
            object : SimpleBottomSheetDialog.ItemClickListener {
                override fun itemClicked(index: Int, tagData: Any?) {
                    when (index) {
                        0 -> {
                            // The non-null assertion holds because showSheetDialog is only called
                            // after the null check in onClick.
                            BlockUtils.addUserBlockItem(applicationContext, entity!!.id.toString())
                            toast(this@AnswerListActivity,"内容已屏蔽显示")
                            // Code 10011 tells the caller that the question was blocked.
                            setResult(10011)
                        }
                        1 -> {
                            val intent = Intent()
                            intent.setClassName(
                                this@AnswerListActivity,
                                ModuleReferenceConfig.reportReasonActivity
                            )
                            val item =   ArticleItem();
                            item.id = entity!!.id
                            item.title = entity!!.title
                            item.shareType = 0
                            intent.putExtra("ArticleItem", item as Parcelable)

                            startActivity(intent)
                        }
                    }
                }
            })
        bottomSheetDialog.show(ss)
    }

    override fun onDetailSuccess(data: QuestionDetailEntity?) {
        // When data is missing, the header keeps its layout defaults and answerEntity stays null.
        if (data == null || data.result == null)
            return;
        val detailEntity = data.result.data;
        val concern = detailEntity.isConcern
        if (concern){
            // These exact strings are compared later in onConcernSucess to toggle the state.
            focusTv.text = "已关注"
        }else{
            focusTv.text = "关注问题"
        }
        // Read later by the scroll listener and passed to the detail and editor screens.
        questionTitle = detailEntity.title
        headView.findViewById<TextView>(R.id.text_title_2).text = detailEntity.title
        val textcontent = headView.findViewById<CollapsedTextViewAppfac>(R.id.text_content)
        textcontent.setTipsColor(DefaultBgUtil.getTintColor(this))
        textcontent.setCollapsedLines(2)
        textcontent.text = detailEntity.textContent
        // Counts go through StringUtils.toTenThousand before the label suffix is added.
        headView.findViewById<TextView>(R.id.text_like).text = StringUtils.toTenThousand(detailEntity.concernNumber_format.toString()) + " 人关注"
        headView.findViewById<TextView>(R.id.text_comment).text = StringUtils.toTenThousand(detailEntity.hitCount_format.toString()) + " 浏览"
        replyCountTv.text = "回答  "+detailEntity.replayNumber_format
        // Only the id and userId are copied, which is what the options sheet reads.
        answerEntity = AnswerEntity();
        answerEntity?.id = detailEntity.id
        answerEntity?.userId = detailEntity.userId
    }

    override fun onDetailError() {
        // Also closes a follow dialog that happens to be showing when the detail request fails.
        if (simpleDialog.isShowing)
            simpleDialog.cancel()
    }

    override fun onConcernSucess() {
        if (simpleDialog.isShowing)
            simpleDialog.cancel()
        // Toggles by comparing the label text, so it depends on the strings set in onDetailSuccess
        // matching exactly.
        if (focusTv.text=="已关注"){
            focusTv.text = "关注问题"
            ToastUtil.showToastCenter(this, "取消关注", Toast.LENGTH_SHORT)
        }else {
            focusTv.text = "已关注"
            ToastUtil.showToastCenter(this, "关注成功", Toast.LENGTH_SHORT)
        }
    }

    override fun onConcernFailed() {
        if (simpleDialog.isShowing)
            simpleDialog.cancel()
        ToastUtil.showToastCenter(this, "未知错误", Toast.LENGTH_SHORT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result code from both request codes, 0 and 123, but drops the returned data
        // intent.
        setResult(resultCode)
    }
}
