/*
 * Loads a list of report reasons from the server and sends the chosen one as a JSON report about
 * the ArticleItem passed in the intent. onCreate disables the commit button, binds the adapter to
 * the shared list and starts an Rx request whose results are appended to that list. Checking a
 * reason in the adapter stores its position in currPosition and enables the button. onClick
 * disables the button again, shows the progress dialog and passes the reason at currPosition to
 * commitReport, which posts it through Retrofit. Each callback dismisses the dialog, shows a toast
 * and closes the screen unless it is already finishing.
 */
package com.fenralia.app.appfactory.report

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.ReportReasonAdapter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.ReportReasonData
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.model.utils.FAST

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportReasonActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Built lazily, on first use, after the activity exists; onClick shows it and both Retrofit
     * callbacks dismiss it.
     */
    private val progressDialog by lazy {
        SimpleDialog(this)
    }
    /**
     * The adapter is built over this same instance, so fetched reasons are appended in place and
     * the adapter sees them without being given a new list.
     */
    private var list: ArrayList<ReportReasonData>? = null
    private var reportReasonAdapter: ReportReasonAdapter? = null
    /**
     * Index into list of the last checked reason; it stays 0 until the adapter callback runs, but
     * the commit button is enabled only by that callback.
     */
    private var currPosition = 0
    private var mArticleItem: ArticleItem? = null
    private var listDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "选择举报理由"
        mArticleItem = intent.getParcelableExtra("ArticleItem")
        // Kept disabled until a reason is checked, so onClick cannot submit before a choice
        // exists.
        findViewById<TextView>(R.id.commit).isEnabled = false
        findViewById<TextView>(R.id.commit).setOnClickListener(this)
        list = ArrayList()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        reportReasonAdapter = ReportReasonAdapter(this, list)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = reportReasonAdapter
        // The callback argument is the checked position; each check overwrites currPosition, so
        // the last choice is the one submitted.
        reportReasonAdapter!!.setCheckItemClickListener {
            findViewById<TextView>(R.id.commit).setBackgroundResource(R.drawable.bg_d43d3d_5)
            findViewById<TextView>(R.id.commit).isEnabled = true
            currPosition = it
        }
        progressDialog.setCancelable(true)
        // 获取举报原因
        SpiderCmsApi.getSpiderCmsApiJson(this)
            .reportList(getString(R.string.tenantid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                // Stored so onDestroy can cancel the request and stop onNext from touching the
                // list after the screen is gone.
                override fun onSubscribe(d: Disposable) {
                    listDisposable = d
                }

                // Responses without a "data" array are ignored. Otherwise the parsed reasons are
                // appended to the list.
                override fun onNext(t: JSONObject) {
                    val data = t.optJSONArray("data") ?: return
                    list!!.addAll(FAST.parseArray(data.toString(), ReportReasonData::class.java))
                    reportReasonAdapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    override fun getContent_show_top_color(): String {
        // Besides returning the title colour, this paints the top view white as a side effect.
        findViewById<View>(R.id.topview).setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        //顶部状态栏颜色
        return Color.WHITE
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_report_reason
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no late result reaches the adapter during teardown.
        listDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * 举报
     * @param [reportData]
     */
    @SuppressLint("CheckResult")
    fun commitReport(reportData: ReportReasonData) {
        // Called on every submit, before the body is built and whatever the request's outcome.
        TXReportManager.getInstance().complain(mArticleItem)
        val userInfo: UserInfo = UserInfo.getUserInfo(this);
        val jsonObject = JSONObject()
        jsonObject.put("appId", getString(R.string.app_id))
        jsonObject.put("appName", getString(R.string.app_name))
        jsonObject.put("userId", userInfo.userid)
        jsonObject.put("userName", userInfo.nickname)
        jsonObject.put("type", reportData.id)
        // When shareType is 2 the Author field is sent as contentId, otherwise id; if mArticleItem
        // is null, org.json drops the null-valued content keys from the body.
        jsonObject.put("contentId", if (mArticleItem?.shareType == 2) mArticleItem?.Author else mArticleItem?.id)
        jsonObject.put("contentType", mArticleItem?.shareType)
        jsonObject.put("contentDetail", mArticleItem?.title)
        jsonObject.put("reportDesc", reportData.name)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())

        SpiderCmsApi.getSpiderCmsApi(this).saveReportSeason(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                    // The dialog is dismissed before the isFinishing check, so it never outlives
                    // the request; a null body or isSuccess false both count as failure, and the
                    // screen closes either way.
                    progressDialog.dismiss()
                    if (isFinishing){
                        return
                    }
                    if (response.body() != null && response.body()!!.isSuccess) {
                        ToastUtil.showToastCenter(this@ReportReasonActivity, "举报成功")
                    } else {
                        ToastUtil.showToastCenter(this@ReportReasonActivity, "举报失败")
                    }
                    finish()
                }

                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    // Transport errors such as no network land here; the same finishing guard
                    // applies.
                    progressDialog.dismiss()
                    if (isFinishing){
                        return
                    }
                    ToastUtil.showIconToast(this@ReportReasonActivity, "举报失败", R.drawable.attention_failed)
                    finish()
                }

            })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.commit) {
            // Disabled before sending so a second tap cannot submit a duplicate report; it is
            // never re-enabled because both callbacks close the screen.
            findViewById<TextView>(R.id.commit).isEnabled = false
            progressDialog.updateText("正在提交中...")
            progressDialog.show()
            val reportData = list?.get(currPosition)
            if (reportData != null) {
                commitReport(reportData)
            }
        }
    }
}
