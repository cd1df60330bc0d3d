/*
 * Lets the signed-in user edit either their nickname or their short introduction and submit it to
 * the server. The caller picks the mode with the "MODIFY_TITLE" extra and passes the current value
 * in "INFO". onCreate fills the matching field, hides the other one and wires the submit action.
 * In nickname mode, getLimit first asks the server how many edits remain and stores the answer in
 * nickNameLimit, which both the submit check and updateInfo read. After a successful submit,
 * updateInfo refreshes the cached user info, then one second later returns the new text and an
 * audit flag with result code 10087 and finishes.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.SimpleTitleUtil
import com.fenralia.app.appfactory.utils.UserInfoUtils
import com.fenralia.app.model.EditLimitBean
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.jscn_profile_modify_activity.*

import org.json.JSONObject

import retrofit2.Response

class UserModifyActivity : BaseBackActivity() {
    var progressDialog: SimpleDialog? = null
    var titleStr: String? = null
    var userInfo: UserInfo? = null
    /**
     * Remaining monthly nickname edits as reported by the server. It stays -1 until getLimit
     * answers. The values -1 and -2 mean no count is shown, and 0 blocks submission.
     */
    private var nickNameLimit = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo = UserInfo.getUserInfo(this)
        progressDialog = SimpleDialog(this)
        titleStr = intent.getStringExtra("MODIFY_TITLE")
        val info = intent.getStringExtra("INFO")
        // The mode is chosen by an exact match between the title extra and the nickname title, so
        // any other title, including null, falls into introduction mode.
        if (titleStr == "编辑昵称") {
            searchText.setText(info)
            searchText.setSelection(searchText.text.length)
            searchText.setMaxEms(15)
            getLimit("nickName")
        } else {
            rl_nickname.visibility = View.GONE
            ll_intro.visibility = View.VISIBLE
            // The placeholder introduction text is not copied into the field, so the user starts
            // from an empty field rather than having to delete the hint.
            if (info != "简短的介绍自己") {
                sign.setText(info)
                sign.setSelection(sign.text.length)
            }
        }
        // The counter shows 80 minus the current length; for example, a 12-character intro shows
        // 68. It runs in both modes, because sign exists even when its section is hidden.
        tv_producation?.text = "还可以输入${80 - sign.text.length}字"
        sign.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

            override fun afterTextChanged(p0: Editable?) {
                // Null or empty text counts as length 0, so the counter then shows 80.
                val len = if (TextUtils.isEmpty(sign?.text)) 0 else sign?.text!!.length
                tv_producation?.text = "还可以输入${80 - len}字"
            }

        })
        // 简介：还可以输入（80-当前已输入长度）个汉字（实时更新）
        SimpleTitleUtil(this@UserModifyActivity, titleStr, "提交") {
            if (titleStr == "编辑昵称") {
                // Only exactly 0 blocks here. -1 (no answer yet, or the request failed) and -2
                // both let the nickname be submitted.
                if (nickNameLimit == 0) {
                    ToastUtil.showCustomView(this@UserModifyActivity, "您的当月修改昵称次数已用完")
                    return@SimpleTitleUtil
                }
                // The trimmed value is what gets sent, so input made only of whitespace is
                // rejected as empty.
                val s = searchText.text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showCustomView(this@UserModifyActivity, "请输入昵称")
                    return@SimpleTitleUtil
                }
                if (progressDialog != null) progressDialog!!.show()
                updateInfo("nickName", s)
            } else {
                val s = sign.text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showCustomView(this@UserModifyActivity, "请输入简介")
                    return@SimpleTitleUtil
                }
                if (progressDialog != null) progressDialog!!.show()
                updateInfo("intro", s)
            }
        }
    }

    /**
     * Paints the root view with an opaque light grey given as ARGB hex.
     */
    override fun setRootViewBackground() {
        mRootView.setBackgroundColor(Color.parseColor("#FFF9F9F9"))
    }

    /**
     * Requests the edit limit for the given column, using a userid read from a fresh UserInfo
     * lookup. The answer is applied only when the returned column is "nickName"; failures are
     * ignored, so nickNameLimit stays -1.
     */
    fun getLimit(str: String) {
        val map = HashMap<String, String>()
        val userId = UserInfo.getUserInfo(this).userid
        map["memberId"] = userId
        map["column"] = str
        MemberApi.getMemberApi()
            .getEditLimit(resources.getString(com.fenralia.app.newsmodule.R.string.tenantid), map)
            .compose(TransUtils.fastJSonTransform(EditLimitBean::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ result: EditLimitBean? ->
                if ("avatar" == (if (result?.data != null) result.data.column else null)) return@subscribe

                if ("nickName" == (if (result?.data != null) result.data.column else null)) {
                    nickNameLimit = result!!.limitCode()
                    // A count such as 3 is shown in the title, while -1 and -2 show only the 1-15
                    // character rule.
                    if (nickNameLimit == -1 || nickNameLimit == -2) {
                        tvTitle?.text = "昵称限制1-15个字"
                    } else {
                        tvTitle?.text = "昵称限制1-15个字，当月可修改昵称次数${nickNameLimit}次"
                    }
                }
            }, { _: Throwable -> })
    }

    /**
     * Sends the new value for the given column, together with userid and token, as a "PUT" through
     * userInfoAudit. The work runs on the io scheduler and the results are delivered on the main
     * thread, so the UI updates below are safe to make.
     */
    private fun updateInfo(column: String ,newInfo: String) {
        DataInvokeUtil.lanmeLorApi.userInfoAudit(
            userInfo?.userid.toString(),
            userInfo?.token.toString(),
            newInfo,
            column,
            "PUT"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: Response<JSONObject>) {
                    // The nickname title is re-rendered from the current count before the response
                    // body is examined.
                    if (titleStr == "编辑昵称") {
                        if (nickNameLimit != -1 && nickNameLimit != -2) {
                            tvTitle?.text = "昵称限制1-15个字，当月可修改昵称次数${nickNameLimit}次"
                        } else {
                            tvTitle?.text = "昵称限制1-15个字"
                        }
                    }
                    if (progressDialog != null) progressDialog!!.dismiss()
                    val result: JSONObject? = response.body()
                    if (result != null) {
                        // Success is judged only by the body's "state" boolean. A non-2xx Retrofit
                        // response has a null body and falls through to the generic failure toast
                        // below.
                        if (result.optBoolean("state")) {
                            if (titleStr == "编辑昵称") {
                                // The count is decremented only when it is positive, so the
                                // sentinel values -1 and -2 are never changed.
                                if (nickNameLimit > 0) {
                                    nickNameLimit--
                                }
                            }
                            val context = applicationContext
                            UserInfoUtils.refreshUserInfo(context)
                            ToastUtil.showCustomView(this@UserModifyActivity, "提交成功")
                            // The result is delivered one second after the success toast, posted
                            // through the sign view's handler.
                            sign.postDelayed({
                                val intent = Intent()
                                intent.putExtra("INFO", newInfo)
                                var meta: JSONObject? = null
                                if (column == "nickName") {
                                    val data = result.optJSONObject("data")
                                    if (data != null) {
                                        meta = data.optJSONObject("meta")
                                    }
                                    // AUDIT comes from data.meta.nickname_audit. When data or meta
                                    // is missing, the extra is a null Boolean.
                                    intent.putExtra(
                                        "AUDIT",   meta?.optBoolean("nickname_audit")
                                    )

                                    TXReportManager.getInstance().app_jhapp_set_nickname(newInfo)
                                } else {
                                    TXReportManager.getInstance().app_jhapp_set_signature(newInfo)
                                    val data = result.optJSONObject("data")
                                    if (data != null) {
                                        meta = data.optJSONObject("meta")
                                    }
                                    intent.putExtra("AUDIT",   meta?.optBoolean("intro_audit"))
                                }
                                // The caller receives result code 10087, with INFO holding the
                                // trimmed text that was submitted.
                                setResult(10087, intent)
                                finish()
                            }, 1000)
                        } else {
                            // optString returns an empty string for a missing description, so the
                            // fallback text appears only when the "error" object itself is absent.
                            val error = result.optJSONObject("error")
                            ToastUtil.showCustomView(this@UserModifyActivity, error?.optString("description") ?: "提交失败")
                        }
                    } else {
                        ToastUtil.showCustomView(this@UserModifyActivity, "提交失败")
                    }
                }

                // Network or parsing failures dismiss the dialog and show a toast; nickNameLimit
                // is left unchanged.
                override fun onError(e: Throwable) {
                    if (progressDialog != null) progressDialog!!.dismiss()
                    ToastUtil.showCustomView(this@UserModifyActivity, "网络异常，请检查网络")
                }

                override fun onComplete() {}
            })
    }

    override fun getLayoutResID(): Int {
        return R.layout.jscn_profile_modify_activity
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * The base title bar stays hidden, because the header built by SimpleTitleUtil in onCreate
     * carries the title and the submit action.
     */
    override fun showTitleBar(): Boolean {
        return false
    }
}
