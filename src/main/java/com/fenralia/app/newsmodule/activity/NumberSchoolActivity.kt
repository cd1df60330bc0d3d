/*
 * Lists followable accounts page by page from getNumberSchool. Each item shows an avatar, name,
 * description and a follow toggle. getData parses each JSON page into NumberSchool objects, and
 * the shared page counter decides whether those objects replace or extend the adapter data. The
 * paging block then tells the refresh layout whether more pages exist. Follow taps go through
 * FollowKit and re-render the row, and a click event is recorded for logged-in users. Every
 * request's Disposable is collected so that onDestroy can cancel it.
 */
package com.fenralia.app.newsmodule.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.details.MediaAuthorDetailActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.Response

/**
 * Paged list of accounts that can be followed; tapping an item opens the author detail page.
 */
class NumberSchoolActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    override fun getLayoutResID(): Int {
        return R.layout.activity_number_school
    }

    var lanmeLorDetailController: LanmeLorDetailController? = null
    /**
     * One-based page index. Refresh sets it to 1, load-more adds 1 and a failed request steps it
     * back. getData compares it with the server's lastPage.
     */
    var page = 1
    /**
     * Collects each request's Disposable in onSubscribe so that onDestroy can cancel any requests
     * still pending.
     */
    private val disposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.backIv).setOnClickListener {

        }
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        lanmeLorDetailController = LanmeLorDetailController()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter is attached before getData runs, so the response always has a target. The
        // click listeners registered below are in place before any result arrives, because onNext
        // is posted to the main thread after onCreate returns.
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        getData()


        // Only the follow toggle reaches this listener, because convert registers just
        // R.id.image_is_attention as a child-click view.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as NumberSchool
            when (view.id) {
                R.id.image_is_attention -> {
                    // The toggle is disabled while FollowKit works, which stops double taps from
                    // sending two follow changes. Both the success and the failure callback
                    // re-enable it.
                    view.isClickable = false
                    FollowKit.followOrNot(
                        null,
                        this@NumberSchoolActivity,
                        data.userId,
                        data.userNickName,
                        object : IAttentionCall {
                            override fun onAttentionResult(attention: Boolean) {
                                view.isClickable = true
                                // Rebinding the row makes convert read isFollowed again from the
                                // follow cache, which updates the label and the selected state.
                                adapter.notifyItemChanged(position)
                            }

                            override fun onAttentionFail() {
                                view.isClickable = true
                            }

                        },
                        null
                    )
                    val userInfo = UserInfo.getUserInfo(this@NumberSchoolActivity)
                    // The event is sent only for logged-in users. The operation is 1 when the item
                    // does not currently read as followed and -1 when it does, and this is read
                    // just after followOrNot has been called.
                    if (userInfo.isLogin) {
                        val operation = if (!data.isFollowed) 1 else -1
                        DataCollectRequestButtonClickExpansion.operateMeidaAttention(
                            NumberSchoolActivity::class.java.name,
                            data.userId,
                            data.userNickName,
                            operation,
                            userInfo.userid,
                            userInfo.nickname
                        )
                    }
                }
            }
        }

        // Tapping the row body opens the author detail screen with the account's userId as
        // "author_id".
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as NumberSchool
            val intent = Intent(this, MediaAuthorDetailActivity::class.java)
            intent.putExtra("author_id", data.userId)
            startActivity(intent)
        }
    }

    var adapter: Adapter? = null

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        getData()
    }

    @SuppressLint("CheckResult")
    fun getData() {
        DataInvokeUtil.lanmeLorApi.getNumberSchool(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(value: Response<JSONObject>) {
                    this@NumberSchoolActivity.let {
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        value.body()?.let { json ->
                            if (json.optBoolean("state")) {
                                val data = json.optJSONObject("data")
                                val meta = data.optJSONArray("meta")
                                val size = meta.length()
                                val newsList = ArrayList<NumberSchool>()
                                for (index in 0 until size) {
                                    val item = meta.optJSONObject(index)
                                    val userId = item.optString("userId")
                                    val userAccount = item.optString("userAccount")
                                    val userNickName = item.optString("userNickName")
                                    val userName = item.optString("userName")
                                    val userImage = item.optString("userImage")
                                    val description = item.optString("description")
                                    newsList.add(
                                        NumberSchool(
                                            userId,
                                            userAccount,
                                            userNickName,
                                            userName,
                                            userImage,
                                            description
                                        )
                                    )
                                }
                                // Page 1 replaces the adapter's contents and later pages append to
                                // them.
                                if (it.page == 1) {
                                    it.adapter?.setNewData(newsList as List<NumberSchool>?)
                                } else {
                                    it.adapter?.addData(newsList as Collection<NumberSchool?>)
                                }
                                // Load-more is turned off once page reaches lastPage. For example,
                                // page 3 with lastPage 3 stops it. A missing lastPage reads as 0,
                                // which also stops it, while a missing paging object leaves the
                                // setting unchanged.
                                val paging = data.optJSONObject("paging")
                                paging?.apply {
                                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                                        it.page >= optInt("lastPage")
                                    )
                                }
                            }
                        }
                    }

                }

                // On failure the current list is kept and an advanced page is stepped back.
                override fun onError(e: Throwable) {
                    // A failed load-more from page 3 returns page to 2, so the next load-more asks
                    // for page 3 again. A failed page-1 request keeps page at 1.
                    if (page > 1) {
                        page -= 1
                    }
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }

                override fun onComplete() {
                }

            })

    }


    /**
     * Binds each NumberSchool to one row. The follow state is read from the shared cache every
     * time a row is bound.
     */
    inner class Adapter :
        BaseQuickAdapter<NumberSchool, BaseViewHolder>(R.layout.x_subscribe_more_item_army) {

        override fun convert(helper: BaseViewHolder, item: NumberSchool?) {
            val logoIv: ImageView? =
                helper.getView(R.id.image_my_subscribe_content_icon)
            val nameTv: TextView? =
                helper.getView(R.id.tv_my_subscribe_content_title)
            val summaryTv: TextView? =
                helper.getView(R.id.tv_summary)
            val AttentionView = helper.getView<TextView>(R.id.image_is_attention)

            // Registers the toggle for child clicks, which is what routes its taps to
            // setOnItemChildClickListener in onCreate.
            helper.addOnClickListener(R.id.image_is_attention)
            item?.let {
                // An image value of "0" or an empty value falls back to the bundled default avatar
                // instead of loading a URL.
                if (it.userImage == "0" || TextUtils.isEmpty(it.userImage)) {
                    logoIv?.setImageResource(R.drawable.new_user_logo_login)
                } else {
                    logoIv?.load(it.userImage)
                }
                nameTv?.text = it.userName
                summaryTv?.text = it.description
                val isFollowed = it.isFollowed
                // The selected state and the label ("已关注" when followed, "关注" otherwise) both come
                // from the cache lookup made when the row is bound.
                AttentionView?.isSelected = isFollowed
                if (isFollowed) {
                    AttentionView?.text = "已关注"
                } else {
                    AttentionView?.text = "关注"
                }
            }
        }

    }


    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onDestroy() {
        // Pending requests are cancelled before the activity is torn down, so no callback touches
        // its views afterwards.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Hides the base class title bar, because this layout provides its own back icon.
     */
    override fun showTitleBar(): Boolean {
        return false
    }

}
