package com.torvarex.moudle_live

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.view.FadeRecyclerView
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMManager
import com.lanmelor.details.MediaAuthorDetailActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LivePlayActivity : HandleDataCollectActivity(), View.OnClickListener, LiveWSS.OnSocketMessageListener, OnRefreshListener, SharePopGridWindow.OnGridItemClickListener {
    var page = 1
    var orderFlag: String? = null
    var commentAdapter: HeBeiCommentAdapter? = null
    private var newsDetailInvoker: NewsDetailInvoker? = null
    private var catalogItem: CatalogItem? = null
    private var microState = -1
    private var appointmentController: AppointmentController? = null
    var dressDetail: LiveDressDetail? = null
    var articleData: ListData? = null
    var likeView: LikeBadgeView? = null

    fun getCommentList() {
        val map = mutableMapOf<String, Any>()
        map["relaId"] = articleItem.id.toString()
        map["pageNumber"] = page
        // pageNumber is sent as an Int and pageSize as the string "20", because the map takes
        // values of any type.
        map["pageSize"] = "20"
        if (orderFlag != null) {
            map["orderFlag"] =orderFlag.toString()
        }

        SpiderCmsApi.getSpiderCmsApi(this).getCommentList(map, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<MSG_Comment>> {
            override fun onResponse(call: Call<BaseDataListBean<MSG_Comment>>, response: Response<BaseDataListBean<MSG_Comment>>) {
                if (isFinish || isDestroyed) {
                    return
                }
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                var dataBean = response.body() ?: return
                if (dataBean.state == 200) {
                    val result = dataBean.data
                    var records = result!!.pageRecords
                    // The first non-empty response anchors paging: orderFlag becomes the last
                    // record's id and page resets to 0. For example, records ending with id 57
                    // give orderFlag "57" and page 0, so setHistory below receives false for this
                    // first batch.
                    if (orderFlag == null && records.isNotEmpty()) {
                        orderFlag = records[records.size - 1].id.toString()
                        page = 0
                    }

                    // An empty page returns before the next line, so refresh stays enabled from
                    // the earlier setEnableRefresh(true).
                    if (records.size == 0) {
                        return
                    }

                    // Pull-to-refresh stays enabled only while the server reports another page.
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(result.isHasNextPage)
                    commentAdapter?.setHistory(page != 0, records)
                    // Scrolls to the adapter's current size, or to 0 when there is no adapter or
                    // no data.
                    findViewById<FadeRecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    // Once orderFlag is set, a rejected request steps page back by one, so the
                    // next request asks for the same page again.
                    if (orderFlag != null) {
                        --page
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>>, t: Throwable) {
                if (isFinishing || isDestroyed) {
                    return
                }
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // Same rollback as a non-200 state: page is decremented only after orderFlag
                // exists.
                if (orderFlag != null) {
                    --page
                }
            }

        })
    }

    fun getDressDetail_2() {
        SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveDressDetail(articleItem.id.toString(), getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<LiveDressDetail>> {
                override fun onResponse(call: Call<BaseDataBean<LiveDressDetail>>, response: Response<BaseDataBean<LiveDressDetail>>) {
                    if (isDestroyed || isFinish) return
					try {
                        var dataBean = response.body() ?: return
                        if (dataBean.state == 200) {
                            dressDetail = dataBean.data
                            // The live dress is applied only once articleData is present; until
                            // then the detail is only stored in dressDetail.
                            if (articleData != null) {
                                freshLiveDress(this@LivePlayActivity, dataBean.data)
                            }

                            // -1 means no hit count yet, so the hot count is refreshed only after
                            // one has been set.
                            if (hitNum != -1L) {
                                setHotRes(this@LivePlayActivity, hitNum)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<BaseDataBean<LiveDressDetail>>, t: Throwable) {
                    if (isFinishing || isDestroyed) return
                }

            })
    }

    private fun getNewsDetail() {
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                if (isFinish || isDestroyed || data == null) {
                    return
                }

                if (data.state) {
                    val articleItem = data.articleItem
                    this@LivePlayActivity.articleItem = articleItem

                    // Share overrides apply only if the dress detail arrived first. Empty fields
                    // keep the article's own title, summary and logo.
                    dressDetail?.let {
                        if (TextUtils.isEmpty(it.shareTitle).not()) {
                            articleItem.shareTitle = it.shareTitle
                        }

                        if (TextUtils.isEmpty(it.shareSummary).not()) {
                            articleItem.summary = it.shareSummary
                        }

                        if (TextUtils.isEmpty(it.shareLogo).not()) {
                            articleItem.logo = it.shareLogo
                        }
                    }

                    likeView?.setArticleItem(this@LivePlayActivity.articleItem)
                    likeView?.setLikeNum(this@LivePlayActivity.articleItem)
                }
            }

            override fun fault(data: Any?) {
                if (isFinishing || isDestroyed) {
                    return
                }
            }
        })
        // With no catalogItem, an empty catid is passed.
        var catid: String? = ""
        catalogItem?.let {
            catid = it.catid
        }
        newsDetailInvoker?.getArticleById(articleItem.id.toString() + "", catid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        if (isFinishing || isDestroyed) {
            return
        }

        // The appointment is rechecked only in micro state 0 for a logged-in user.
        if (microState == 0 && UserInfo.isLogin(this)) {
            if(articleItem!=null) appointmentController?.checkAppointment(articleItem?.id.toString() + "", "0")
        }

        getRoomUserInfo(this)
        val author = findViewById<TextView>(R.id.author)
        // After a 1 s delay the message listener is removed before leaving and rejoining the
        // group. Nothing runs if the author view is missing.
        author?.postDelayed({
            TIMManager.getInstance().removeMessageListener(timMessageListener)
            quit(this@LivePlayActivity)
            joinGroup(this@LivePlayActivity)
        }, 1000)
    }

    fun goMediaHomePage() {
        // Continues only when isFastClick() returns true.
        if (isFastClick().not()) {
            return
        }

        // Needs a non-empty authorId and an articleId whose string form is not "0". A null
        // articleId becomes "null" and passes this check.
        if (TextUtils.isEmpty(articleData?.authorId).not() && "0" != articleData?.articleId.toString()) {
            val intent = Intent()
            intent.putExtra("author_id", articleData?.authorId.toString())

            intent.setClass(this, MediaAuthorDetailActivity::class.java)
            startActivity(intent)
        }
    }
}
