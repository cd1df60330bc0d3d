/*
 * Fetches a list of ReportReasonData from the server and provides commitReport, which sends a
 * report in the same JSON shape as ReportReasonActivity. onCreate reads the ArticleItem extra,
 * records a view event with TXReportManager and subscribes to the list request on the io scheduler
 * with results delivered on the main thread. onDestroy disposes that subscription. commitReport
 * posts through Retrofit: a successful reply shows a toast and closes the screen, a non-success
 * reply only shows a toast, and a transport failure shows a toast and closes it. No progress
 * dialog or button state is managed here.
 */
package com.fenralia.app.appfactory.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log

import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.ReportReasonAdapter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.ReportReasonData
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.model.utils.FAST

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YinJiZhiShiActivity : BaseBackActivity() {
    /**
     * Created in onCreate before the request starts, so the non-null assertion in onNext holds.
     */
    private var list: ArrayList<ReportReasonData>? = null
    private var reportReasonAdapter: ReportReasonAdapter? = null
    private var currPosition = 0
    /**
     * May be null if the intent has no extra; then the content keys are left out of the report
     * body.
     */
    private var mArticleItem: ArticleItem? = null
    private var listDisposable: Disposable? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_yin_ji_zhi_shi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mArticleItem = intent.getParcelableExtra("ArticleItem")
        list = ArrayList()
        // Recorded once per onCreate, so a recreated activity records it again.
        TXReportManager.getInstance().view_emergency_broadcast_info()
        // Requests with the tenant id and the fixed arguments 1 and 20; each onNext appends to the
        // list rather than replacing it.
        SpiderCmsApi.getSpiderCmsApiJson(this)
            .yinjizhishiList(getString(R.string.tenantid),1,20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    listDisposable = d
                }

                override fun onNext(t: JSONObject) {
                    // Responses without a "data" array are ignored.
                    val data = t.optJSONArray("data") ?: return
                    list!!.addAll(FAST.parseArray(data.toString(), ReportReasonData::class.java))
                    reportReasonAdapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    // Only a toast; entries already in the list are kept.
                    ToastUtil.show(this@YinJiZhiShiActivity, "网络异常，请检查网络")
                }

                override fun onComplete() {

                }

            })
    }

    override fun onDestroy() {
        // Cancels the request if it is still running, so no result is delivered to a destroyed
        // screen.
        listDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * 举报
     * @param [reportData]
     */
    @SuppressLint("CheckResult")
    @Throws(JSONException::class)
    fun commitReport(reportData: ReportReasonData) {
        // The user is read when commitReport is called, not when the screen was created.
        val userInfo: UserInfo = UserInfo.getUserInfo(this);
        val jsonObject = JSONObject()
        // The body names the app, the reporting user, the reason and the reported content, as
        // the report reason screen sends it.
        jsonObject.put("appId", getString(R.string.app_id))
        jsonObject.put("appName", getString(R.string.app_name))
        jsonObject.put("userId", userInfo.userid)
        jsonObject.put("userName", userInfo.nickname)
        jsonObject.put("type", reportData.id)
        // When shareType is 2 the Author field becomes contentId, otherwise the article id.
        jsonObject.put("contentId", if (mArticleItem?.shareType == 2) mArticleItem?.Author else mArticleItem?.id)
        jsonObject.put("contentType", mArticleItem?.shareType)
        jsonObject.put("contentDetail", mArticleItem?.title)
        jsonObject.put("reportDesc", reportData.name)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())

        SpiderCmsApi.getSpiderCmsApi(this).saveReportSeason(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                    // Skips the UI work if the screen is already closing when the reply arrives.
                    if (isFinishing){
                        return
                    }
                    // Success logs the body, shows a confirmation and closes the screen. A non-success
                    // reply shows a network message and keeps the screen open, while onFailure closes it.
                    if (response.body() != null && response.body()!!.isSuccess) {
                        Log.w(TAG, "onResponse---->: ${Gson().toJson(response.body())}")
                        ToastUtil.show(this@YinJiZhiShiActivity, "举报成功")
                        finish()
                    } else {
                        ToastUtil.show(this@YinJiZhiShiActivity, "网络异常，请检查网络")
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    // Network or conversion errors land here and close the screen after the toast.
                    if (isFinishing){
                        return
                    }
                    ToastUtil.showIconToast(this@YinJiZhiShiActivity, "举报失败", R.drawable.attention_failed)
                    finish()
                }

            })
    }
}
