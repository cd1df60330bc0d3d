/*
 * Shows a paged list of notification messages for one category, set by the "title", "type" and
 * "unRead" intent extras. initView binds the views and builds the adapter, adding an unread-count
 * header for some titles. It then loads page 1 through getData and, for every type except
 * "cmc_notice", marks the whole category read through clearMsg. Pull-to-refresh and load-more
 * change pageNum before calling getData, which either replaces or appends the adapter data. For
 * "cmc_notice", tapping a row fetches that message's detail and may open a detail screen, while
 * the row's read and toggle flags are flipped locally.
 */
package com.fenralia.app.msg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.hjq.shape.view.ShapeTextView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import org.json.JSONObject

class MsgNotificationListActivity : BaseBackActivity(), OnRefreshLoadMoreListener, View.OnClickListener {
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var ivClear: ImageView? = null
    private var tvUnRead: ShapeTextView? = null
    private var refresh: XSmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var userInfo: UserInfo? = null
    private var msgNotificationListAdapter: MsgNotificationListAdapter? = null
    private var titleBar: String? = null
    private var type: String? = null
    /**
     * Starts from the "unRead" extra, is zeroed by a successful clearMsg, and decides whether the
     * clear button re-sends the read-all request.
     */
    private var unRead = 0
    /**
     * One-based page index: onRefresh resets it to 1, onLoadMore increments it, and a failed
     * load-more rolls it back.
     */
    private var pageNum = 1
    private var pageSize = 15
    private var rlEmptyView: ConstraintLayout? = null
    private var emptyTipsText: TextView? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_msg_notification_list
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        ivBack = findViewById(R.id.iv_common_back)
        tvTitle = findViewById(R.id.tv_common_title)
        ivClear = findViewById(R.id.iv_common_clear)
        refresh = findViewById(R.id.refreshMsgList)
        recyclerView = findViewById(R.id.rvMsgList)
        loadingView = findViewById(R.id.mLoadingView)
        emptyTipsText = findViewById<TextView>(R.id.emptyTipsText)
        rlEmptyView = findViewById<ConstraintLayout>(R.id.layout_common_no_view)
        refresh?.setOnRefreshListener(this)
        refresh?.setOnLoadMoreListener(this)
        ivBack?.setOnClickListener(this)
        ivClear?.setOnClickListener(this)
        // The title picks the header and clear-button setup, and type is sent as the category for
        // both the list and read-all requests; unRead falls back to 0 when the extra is missing.
        titleBar = intent.getStringExtra("title")
        type = intent.getStringExtra("type")
        unRead = intent.getIntExtra("unRead", 0)
        tvTitle?.setText(titleBar)
        recyclerView?.setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(this, true))
        msgNotificationListAdapter = MsgNotificationListAdapter()
        // Inflated with no parent, so the header appears only if the adapter adds it below.
        val headerView = LayoutInflater.from(this).inflate(R.layout.adapter_msg_notification_list_header, null, false)
        tvUnRead = headerView.findViewById(R.id.item_msg_list_tv_unRead_count)
        // Worked cases: 0 or a negative count gives the "none" text, 150 gives the "99+" text, and
        // 7 gives the text with 7 in it.
        if (unRead <= 0) {
            tvUnRead?.setText("您没有未读新提醒")
        } else if (unRead > 99) {
            tvUnRead?.setText("您有99+条新提醒")
        } else {
            tvUnRead?.setText("您有" + unRead + "条新提醒")
        }
        // Titles containing the first marker get the header and a hidden clear button, and titles
        // with the second marker only hide the button. Any other title keeps the button and shows
        // no header.
        if (titleBar?.contains("提醒") == true) {
            msgNotificationListAdapter?.addHeaderView(headerView)
            ivClear?.setVisibility(View.GONE)
        } else if (titleBar?.contains("报道") == true) {
            ivClear?.setVisibility(View.GONE)
        }

        recyclerView?.setAdapter(msgNotificationListAdapter)
        // The loading state stays up until getData's callback replaces it with content, empty or
        // network state.
        showStateView("loading", false)
        userInfo = UserInfo.getUserInfo(this)
        getData()
        // Other categories are marked read as soon as the screen opens; "cmc_notice" items keep
        // their red dots until tapped one by one.
        if ("cmc_notice" != type) {
            clearMsg()
        }
        // Fires for taps on the child view the adapter registers; only the "cmc_notice" type
        // reacts.
        msgNotificationListAdapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if ("cmc_notice" == type) {
                // A null item at this position ends the handler without any request or UI change.
                val item = adapter.getItem(position) as MsgNoteItem? ?: return@OnItemChildClickListener
                DataInvokeUtil.getLanmeLorApi().getMsgNoteDetail(item.msg_id, userInfo?.messageUserId)
                    .compose(com.fenralia.app.user.utils.RxUtils.schedulersTransformer())
                    .subscribe(object : Observer<JSONObject> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(jsonObject: JSONObject) {
                            // message_extra from the response's data.meta is passed on as the "id"
                            // extra for feedback details.
                            val `object` = jsonObject.optJSONObject("data").optJSONObject("meta")
                            val str = `object`?.optString("message_extra")
                            // Titles containing this marker open the reply detail screen with a
                            // link taken from the raw message_content.
                            if (item.message_title.contains("收藏")) {
                                strContent = item.message_content
                                // Extracts the href of the last <a> tag in the content
                                val pattern =
                                    Pattern.compile("<a[^>]*href=(\\\"([^\\\"]*)\\\"|\\'([^\\']*)\\'|([^\\s>]*))[^>]*>(.*?)</a>")
                                val matcher = pattern.matcher(strContent)
                                // Reset before matching, so content without any <a> tag sends an
                                // empty link instead of one left over from an earlier tap.
                                strLink = ""
                                while (matcher.find()) {
                                    // group(1) is the whole href value, quotes included, and the
                                    // loop keeps the last match. For example, <a href="x">y</a>
                                    // gives "x" with quotes, which the next line strips to x.
                                    strLink = matcher.group(1)
                                }
                                strLink = strLink.replace("\"", "")
                                val intent = Intent(this@MsgNotificationListActivity, MsgReplyDetailActivity::class.java)
                                intent.putExtra("message_title", item.message_title)
                                intent.putExtra("message_content_str", item.message_content_str)
                                intent.putExtra("message_content", strLink)
                                startActivity(intent)
                            } else {
                                // Other titles open the feedback screen only for the
                                // feedback_reply_detail template; any other template opens
                                // nothing.
                                if ("feedback_reply_detail" == item.template_key) {
                                    val intent =
                                        Intent(this@MsgNotificationListActivity, MsgFeedBackDetailsActivity::class.java)
                                    intent.putExtra("id", str)
                                    intent.putExtra("content", item.message_content_str)
                                    startActivity(intent)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
                // These local updates run right after subscribing, without waiting for the detail
                // response and whether or not it succeeds.
                if (item.is_read != 1) {
                    item.is_read = 1
                }
                item.toggle = !item.toggle
                // Adapter positions count the header, so the header count is added; with the
                // header shown, item 0 is row 1.
                msgNotificationListAdapter?.notifyItemChanged(position + (msgNotificationListAdapter?.headerLayoutCount ?: 0))
            }
        })
        // Once unRead has been zeroed, a press only shows a toast instead of sending readAll
        // again.
        RxUtils.rxClick(ivClear) {
            if (unRead > 0) {
                clearMsg()
            } else {
                ToastUtil.showToastCenter(this@MsgNotificationListActivity, "您还没有未读消息")
            }
        }
    }

    /**
     * Going back to page 1 makes getData replace the list instead of appending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        getData()
    }

    /**
     * Fetches page pageNum of the current type when logged in; otherwise it shows the empty state
     * without any request.
     */
    fun getData() {
        if (userInfo?.isLogin == true) {
            DataInvokeUtil.getLanmeLorApi().getMsgNoteList(userInfo?.user_chat_id, pageNum, pageSize, type)
                .compose(TransUtils.fastJSonTransform(MsgNoteResult::class.java))
                .compose(com.fenralia.app.user.utils.RxUtils.schedulersTransformer())
                .subscribe(object : Observer<MsgNoteResult> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseResult: MsgNoteResult) {
                        try {
                            refresh?.finishRefresh()
                            // When haveMore reports no further pages, load-more is switched to its
                            // no-more-data state.
                            if (responseResult.haveMore()) {
                                refresh?.finishLoadMore()
                            } else {
                                refresh?.finishLoadMoreWithNoMoreData()
                            }
                            // Page 1 either shows the empty layout or replaces the data. Later
                            // pages always append, even an empty result.
                            if (pageNum == 1) {
                                if (responseResult.data.meta.size == 0) {
                                    emptyTipsText?.text = "暂无消息"
                                    rlEmptyView?.visibility = View.VISIBLE
                                    showStateView("noContent", false)
                                } else {
                                    closeStateView()
                                    rlEmptyView?.visibility = View.GONE
                                    emptyTipsText?.visibility = View.GONE
                                    msgNotificationListAdapter?.setNewData(responseResult.data.meta)
                                }
                            } else {
                                msgNotificationListAdapter?.addData(responseResult.data.meta)
                            }
                            msgNotificationListAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        refresh?.finishRefresh()
                        refresh?.finishLoadMore()
                        // Rolls back the increment from onLoadMore, so the next attempt asks for
                        // the same page: a failed move from page 2 to 3 leaves pageNum at 2.
                        if (pageNum > 1) {
                            pageNum--
                        }
                        emptyTipsText?.text = "暂无消息"
                        // The empty layout is hidden so the network state view is shown instead.
                        rlEmptyView?.visibility = View.GONE
                        showStateView("network", false)
                    }

                    override fun onComplete() {}
                })
        } else {
            showStateView("noContent", false)
            emptyTipsText?.text = "暂无消息"
            rlEmptyView?.visibility = View.VISIBLE
        }
    }

    /**
     * Handles only the back arrow; the clear icon's press is handled through RxUtils.rxClick in
     * initView.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_common_back) {
            finish()
        }
    }

    /**
     * Written by the item-click callback for the reply detail screen; they hold the values from
     * the most recent tap.
     */
    var strLink = ""
    var strContent = ""

    /**
     * Sends msg_user_id and class_keys (the current type) to readAll. When the response's state is
     * true, it zeroes unRead and sets is_read on every loaded item so the red dots disappear.
     */
    private fun clearMsg() {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["msg_user_id"] = UserInfo.getUserInfo(this).messageUserId
        paramsMap["class_keys"] = type as String
        DataInvokeUtil.getLanmeLorApi().readAll(paramsMap)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    if (jsonObject.optBoolean("state", false)) {
                        unRead = 0
                        for (i in 0 until msgNotificationListAdapter?.data?.size!!) {
                            msgNotificationListAdapter?.data?.get(i)?.is_read = 1
                        }
                        msgNotificationListAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }
}
