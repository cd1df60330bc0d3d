/*
 * Screen with two help buttons: one opens the QiuJiuXinXiShangBaoActivity form, the other sends an
 * emergency report. The urgent path shows a cancelable progress dialog, calls TXReportManager at
 * once, and after 1.5 seconds runs emergencyHelp. emergencyHelp builds a JSON body from the stored
 * address and coordinates, plus the user's name, phone and id when logged in, and enqueues it
 * through SpiderCmsApi with the tenant id. A successful reply shows an icon toast and closes the
 * page, and a network failure shows a toast and closes it. onCreate must run first, because the
 * click handler and both callbacks dereference progressDialog with !!.
 */
package com.fenralia.app.appfactory.report

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import cc.cloudist.acplibrary.ACProgressFlower

import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 应急报警
 * */
class QiuJiuXinXiShangBActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Resolved on first access in onCreate; besides taking clicks, its handler runs the delayed
     * emergency send.
     */
    private val ordinaryhelp: ImageView by lazy { findViewById(R.id.ordinaryhelp) }
    /**
     * Null when the launching intent has no "ArticleItem" extra.
     */
    private var mArticleItem: ArticleItem? = null
    /**
     * Set as the window title in onCreate.
     */
    private var reportTitle = "求救信息上报"
    private var dialog: ACProgressFlower? = null
    /**
     * Created in onCreate as cancelable; code after that assumes it is non-null.
     */
    private var progressDialog: SimpleDialog? =null
    override fun getLayoutResID() = R.layout.activity_qiu_jiu_xin_xi_shang_b

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ordinaryhelp.setOnClickListener(this)
        findViewById<ImageView>(R.id.urgenthelp).setOnClickListener(this)
        mArticleItem = intent.getParcelableExtra("ArticleItem")
        dialog = ACProgressFlower.Builder(this)
            .direction(100)
            .bgColor(0xff555555.toInt())//背景颜色
            .bgAlpha(0.9f)//背景半透明
            .sizeRatio(0.2f)//大小
            .themeColor(Color.WHITE)//文字环状进度条球的颜色
            .fadeColor(Color.DKGRAY).build()
        title = reportTitle
        progressDialog = SimpleDialog(this).also { it.setCancelable(true) }
    }

    override fun onClick(v: View) {
        // Both checks run on every click, but the two ids differ, so at most one branch acts.
        if (v.id == R.id.ordinaryhelp) {
            //普通求助
            startActivity(
                Intent(
                    this,
                    QiuJiuXinXiShangBaoActivity::class.java
                )
            )
        }
        if (v.id == R.id.urgenthelp) {
            //紧急求助
            progressDialog!!.updateText("正在提交中...")
            progressDialog!!.show()
            // The dialog stays visible for the 1500 ms before emergencyHelp builds and sends the
            // request.
            ordinaryhelp.postDelayed({emergencyHelp()},1500.toLong())

            // Runs right away, before the delayed request is sent and whatever its outcome.
            TXReportManager.getInstance().call_for_help("紧急求助")
        }
    }

    /**
     * 紧急求救
     * */
    fun emergencyHelp() {
        //当前地址信息
        val address: String = AppFactoryGlobalConfig.getAddressStr()
        Log.e("aaa", "address------->$address")
        val longitude: String = AppFactoryGlobalConfig.getLongitude()
        val latitude: String = AppFactoryGlobalConfig.getLatitude()


        //添加我的位置信息
        val addressData = AddressData()
        addressData.location = address
        addressData.devices = ""
        addressData.x = longitude
        addressData.y = latitude
        val gson = Gson()
        // This JSON text is later stored with put as a plain string, so it reaches the server as
        // an escaped string inside the body, not as a nested object.
        val tipAddress = gson.toJson(addressData).toString()
        val userInfo = UserInfo.getUserInfo(this)
        val jsonObject = JSONObject()
        // Logged-in users add phone, name, contact and user id; guests send only title, type,
        // address, time and schedule. Both use type 11 and schedule "3" as a string.
        if (userInfo.isLogin()) {
            jsonObject.put("Title", "${userInfo.getNickname()}紧急求救")
            jsonObject.put("type", 11)
            jsonObject.put("tipPhone", userInfo.getMobile())
            jsonObject.put("tipAddress", tipAddress)
            //姓名
            jsonObject.put("tipUsername", "${userInfo.getNickname()}")
            //联系人
            jsonObject.put("tipPerson", userInfo.getNickname())
            // Epoch milliseconds at the moment the body is built, not at the click.
            jsonObject.put("addTime", System.currentTimeMillis())
            jsonObject.put("tipUserId", userInfo.getUserid())
            jsonObject.put("schedule", "3")
        } else {
            jsonObject.put("Title", "紧急求救")
            jsonObject.put("type", 11)
            jsonObject.put("tipAddress", tipAddress)
            jsonObject.put("addTime", System.currentTimeMillis())
            jsonObject.put("schedule", "3")
        }
        try {
            val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
            // The call is asynchronous; Retrofit on Android delivers the callbacks on the main
            // thread.
            SpiderCmsApi.getSpiderCmsApi(this).NewDisclosure(
                body,
                getString(R.string.tenantid)
            )
                .enqueue(object : Callback<BaseDataBean<String>> {
                    override fun onResponse(
                        call: Call<BaseDataBean<String>>,
                        response: Response<BaseDataBean<String>>
                    ) {
                        //提示加载框消失
                        progressDialog!!.dismiss()
                        val body = response.body()
                        val toJson = Gson().toJson(body)
                        Log.w(TAG, "body----->: $toJson")
                        // When the page is already finishing, no toast is shown and finish is not
                        // called again.
                        if (isFinishing()) {
                            return
                        }
                        // Retrofit gives a null body for non-2xx replies, so the dialog closes but
                        // the page stays open with no message.
                        if (body == null) return
                        // An unsuccessful body also leaves the page open with no message.
                        if (body.isSuccess()) {
                            // 提示之后关闭页面
                            Log.w(TAG, "tipAddress====>:\n " + body)
                            ToastUtil.showIconToast(
                                this@QiuJiuXinXiShangBActivity,
                                "紧急求救", R.drawable.color_chosed
                            )
                            finish()
                        }
                    }

                    // On a network failure a message is shown and the page closes.
                    override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                        // Unlike onResponse, this path does not check isFinishing before the toast
                        // and finish.
                        progressDialog!!.dismiss()
                        android.widget.Toast.makeText(
                            applicationContext,
                            "提交失败，请检查网络后重试",
                            android.widget.Toast.LENGTH_LONG
                        ).show()
                        finish()
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun getContent_show_top_color(): String {
        // Asking for the text color also paints topBar white, so the dark "#333333" text stays
        // readable.
        this.findViewById<View>(R.id.topBar).setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun onDestroy() {
        // The emergency request still goes out if the page closes during the delay; only the
        // dialog is closed here so the later reply does not touch this page's window.
        progressDialog?.dismiss()
        super.onDestroy()
    }
    override fun getStatusBarColor(): Int {
        // Matches the white top bar set in getContent_show_top_color.
        return Color.WHITE
    }
}
