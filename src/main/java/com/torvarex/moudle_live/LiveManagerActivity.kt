/*
 * Lists the logged-in user's live-stream audit records in a pull-to-refresh RecyclerView and
 * handles each row action that LiveManagerAdapter reports back. getData posts a JSON filter to
 * SpiderCmsApi and replaces the adapter list, then shows either the list or an empty view. It runs
 * from onCreate, from a pull-to-refresh, and when a child activity returns result 10086. Deleting
 * or starting a stream first asks for confirmation in a LiveNoticePop. Starting then passes a
 * permission check before ARouter's ILiveIProvider pushes the stream. Network callbacks check
 * isFinish and isDestroyed before touching views, because replies can arrive after the screen has
 * closed.
 */
package com.torvarex.moudle_live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.live.ILiveIProvider
import com.torvarex.moudle_live.adapter.LiveManagerAdapter
import com.torvarex.moudle_live.view.LiveNoticePop
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.LiveAuditMod
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as both the refresh listener and the adapter's click listener, so pull gestures and row
 * actions all arrive at this instance.
 */
class LiveManagerActivity : BaseBackActivity4NoDetail(), OnRefreshLoadMoreListener,
    LiveManagerAdapter.OnLiveFunClickListener {


    /**
     * Created in onCreate. getData and the delete callback read its data list to choose between
     * the list and the empty view.
     */
    var adapter: LiveManagerAdapter? = null
    /**
     * Shown only while a delete request is in flight; both delete callbacks dismiss it.
     */
    var dialog: SimpleDialog? = null
    /**
     * Built on the first share and reused for later ones.
     */
    var share: ShareWrap? = null

    override fun getStatusBarColor(): Int {
        return Color.parseColor("#F7F7F9")
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_live_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        dialog = SimpleDialog(this)
        findViewById<ImageView>(R.id.live_title_back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.live_title_view).setBackgroundColor(Color.parseColor("#F7F7F9"))
        // Every getData response calls finishLoadMoreWithNoMoreData, so the footer reports no
        // further pages after the first reply.
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener(this)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(this)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setFooterBackgroundColor(Color.parseColor("#F7F7F9"))
        adapter = LiveManagerAdapter(this)
        adapter!!.setListener(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        findViewById<TextView>(R.id.live_title_more).setTextColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor)
        findViewById<TextView>(R.id.live_title_more).setOnClickListener {
            // Request code 10 is never checked on return; onActivityResult reacts only to result
            // code 10086.
            startActivityForResult(Intent(this, CreateLiveActivity::class.java), 10)
        }
        // The first load runs directly, without the refresh animation; later reloads go through
        // the refresh layout.
        getData()

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Hides the empty view while reloading; the callback shows it again if the list is still
        // empty.
        findViewById<RelativeLayout>(R.id.emptyView).visibility = View.GONE
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity that finishes with 10086 triggers autoRefresh, which calls onRefresh
        // and so getData.
        if (resultCode == 10086) {
            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
    }

    /**
     * Builds the filter. addUser is always the user id, and authorId is added only when
     * spider_user_type is "2". For example, a type "1" user sends only addUser.
     */
    private fun getData() {
        val json = JSONObject()
        json.put("addUser", UserInfo.getUserInfo(this).userid)
        if (UserInfo.getUserInfo(this)?.spider_user_type == "2") {
            json.put("authorId", UserInfo.getUserInfo(this).spider_userid)
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.toString())
        SpiderCmsApi.getSpiderCmsApi(this).getLiveAuditFindPage(body, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<LiveAuditMod>> {
            override fun onResponse(call: Call<BaseDataListBean<LiveAuditMod>>, response: Response<BaseDataListBean<LiveAuditMod>>) {
                if (isFinish || isDestroyed) return
                findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // Only one page is ever requested, so the footer is told there is nothing more to
                // load.
                findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
                // An unsuccessful body keeps the old list, so the empty check below works on the
                // previous data.
                if (response.body()?.isSuccess == true) {
                    adapter?.setDataList((response.body() as BaseDataListBean<LiveAuditMod>).data.pageRecords)
                }
                // A null list compares false here and leaves the list visible; only an actual size
                // of 0 shows the empty view.
                if (adapter?.data?.size == 0) {
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.emptyView).visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<LiveAuditMod>>, t: Throwable) {
                if (isFinish || isDestroyed) return
                findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                toast("网络异常，请检查网络")
                // A failure keeps any rows already shown; the empty view appears only when nothing
                // has been loaded.
                if (adapter?.data.isNullOrEmpty()) {
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Asks for confirmation, then deletes record id on the server. The position is the row index
     * captured at click time and is used to remove that row after a successful reply.
     */
    override fun onDelete(position: Int, id: String) {
        val pop = LiveNoticePop(this)
        pop.setListener(object : LiveNoticePop.OkListener {
            override fun onOk() {
                dialog?.show()
                val json = JSONObject()
                // Sends a single id as a plain string under ids.
                json.put("ids", id)
                val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.toString())
                SpiderCmsApi.getSpiderCmsApi(this@LiveManagerActivity).batchDelete(body, resources.getString(R.string.tenantid)).enqueue(object : Callback<BaseDataBean<String>> {
                    override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                        if (isFinish || isDestroyed) return
                        dialog?.dismiss()
                        val item = response.body()
                        if (item != null && item.isSuccess) {
                            toast("删除成功")
                            adapter?.data?.removeAt(position)
                            adapter?.notifyItemRemoved(position)
                            // Rebinds every row after the removed one so their positions stay
                            // correct. Example: with 5 rows, deleting position 1 leaves size 4,
                            // and the range (1, 3) covers rows 1 to 3.
                            adapter?.notifyItemRangeChanged(position, adapter?.data!!.size - position)
                        } else {
                            toast("网络异常，请检查网络")
                        }

                    }

                    override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                        dialog?.dismiss()
                        toast("网络异常，请检查网络")
                    }
                })
            }

        })
        pop.showAtLocation(findViewById(R.id.rootView), Gravity.CENTER, 0, 0)
    }

    /**
     * Rejects a null or empty stream address before showing the confirmation. After confirmation,
     * OnStartLiveAgree runs a permission check and then calls start.
     */
    override fun onStartLive(steam: String?, orientation: Int) {
        if (TextUtils.isEmpty(steam)) {
            toast("推流地址不存在")
            return
        }
        val pop = LiveNoticePop(this)
        pop.setListener(object : LiveNoticePop.OkListener {
            override fun onOk() {
                PermissionUtil.invokeUGCPermission(this@LiveManagerActivity, OnStartLiveAgree(this@LiveManagerActivity,steam,orientation))
            }
        })
        pop.showAtLocation(findViewById(R.id.rootView), Gravity.CENTER, 0, 0)
    }

    /**
     * Opens LivePlayActivity in landscape for the record's article, with comments off and an empty
     * url. The title and summary come from the record.
     */
    override fun onLookLive(id: String, data: LiveAuditMod) {
        val intent = Intent(this, LivePlayActivity::class.java)
        intent.putExtra("IS_LANDSCAPE", true)
        intent.putExtra("article_id", data!!.articleId.toString())
        intent.putExtra("title", data!!.title.toString())
        intent.putExtra("summary", data!!.intro.toString())
        intent.putExtra("url", "")
        intent.putExtra("isComment",false)
        startActivity(intent)
    }

    override fun onShare(data: LiveAuditMod) {
        if (share == null) share = ShareWrap(this, true)

        var item = ArticleItem()
        item.url = data.h5Url
        item.summary = data.intro
        item.title = data.title
        // The item must be passed to init before show anchors the share panel at the root view.
        share?.setShowFunction(true)
        share?.init(item, null)
        share?.show(findViewById(R.id.rootView))
    }

    override fun onLiveInfo(id: String) {
        // Opens the creation screen for this id with startActivity, so returning from it does not
        // trigger the 10086 refresh.
        val intent = Intent(this, CreateLiveActivity::class.java)
        intent.putExtra("LIVE_ID", id)
        startActivity(intent)
    }

    /**
     * Runs the UGC permission check again. Whether permissions were just granted or were already
     * held, the ILiveIProvider found through ARouter pushes the stream. A null provider skips the
     * push, and a refusal does nothing.
     */
    fun start(steam: String?, orientation: Int) {
        PermissionUtil.invokeUGCPermission(this, object : IPermissionsAgree {
            override fun onAgree() {
                val service = ARouter.getInstance().navigation(ILiveIProvider::class.java)
                // The callers shown reach this point only after onStartLive has rejected null and
                // empty addresses.
                service?.push(this@LiveManagerActivity, steam.toString(), orientation)
            }

            override fun hasPermissions() {
                val service = ARouter.getInstance().navigation(ILiveIProvider::class.java)
                service?.push(this@LiveManagerActivity, steam.toString(), orientation)
            }

            override fun onRefuse() {

            }

        })
    }
}
