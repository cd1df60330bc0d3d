/*
 * These extension functions on MipcaActivityCapture show a progress dialog, call member API
 * endpoints after a scan, and then close the activity. Both network flows show the dialog first
 * and run the request through RxUtils schedulers. In onNext or onError they dismiss the dialog,
 * toast or open a page, and call finish. All of that UI work is skipped if the activity is already
 * finishing or destroyed. The dialog and its builder live in fields on the activity and are shared
 * by all these functions.
 */
@file:JvmName("MipcaActivityCaptureToolKt")

package com.fenralia.app.cloud.qrcodescan

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import cc.cloudist.acplibrary.ACProgressFlower

import com.blankj.utilcode.util.GsonUtils
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.bean.BaseLoginRedirectUrlBean
import com.fenralia.app.newsmodule.utils.bean.LoginRedirectUrlBean
import com.fenralia.app.newsmodule.utils.bean.NewDeviceVerifyReuslt
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * The dialog is built only on the first call, which applies content and turns off
 * cancel-on-outside-touch. Later calls reuse that dialog, so content passed later is not applied.
 */
fun MipcaActivityCapture.showProgressDialog(content: String? = null) {
    if (mProgressDialogBuilder == null) {
        mProgressDialogBuilder = ACProgressFlower.Builder(this)
            .direction(100).bgColor(-0xaaaaab).bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(-0x1).fadeColor(-0xbbbbbc)
        mProgressDialogBuilder?.text(content)
        mProgressDialog = mProgressDialogBuilder?.build()
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    // Shows the dialog only when it is not already visible, so repeated calls do not show it
    // again.
    if (!mProgressDialog!!.isShowing) {
        mProgressDialog?.show()
    }

}

fun MipcaActivityCapture.dismissProgressDialog() {
    mProgressDialog?.dismiss()
}


/**
 * Does nothing when url is null or empty. Otherwise the activity finishes once a response or error
 * arrives, unless it is already going away.
 */
fun MipcaActivityCapture.scanToRedirectUrlOpenWeb(url: String?) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    var apiParam: String? = null
    showProgressDialog()
    if (UserInfo.isLogin(this)) {
        apiParam = UserInfo.getUserInfo(this).userid
    }
    val params: HashMap<String, String> = getUrlParams(url)
    // Logged-out users send uid as an empty string, because apiParam stays null.
    params["uid"] = if (apiParam != null) apiParam else ""
    // The request path and its parameters both come from the same scanned url, through getPath and
    // getUrlParams.
    MemberApi.getMemberApi().getWrapper(getPath(url), params)
        .compose(RxUtils.schedulersTransformer())
        .subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(o: JSONObject) {
                // Returns before touching the dialog or any views when the activity is already
                // finishing or destroyed.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissProgressDialog()
                val baseLoginRedirectUrlBean: BaseLoginRedirectUrlBean? =
                    GsonUtils.fromJson(
                        o.toString(),
                        BaseLoginRedirectUrlBean::class.java
                    )
                // A page opens only when the response parses, reports success and carries data. In
                // every other case the activity finishes without a message.
                if (baseLoginRedirectUrlBean != null && baseLoginRedirectUrlBean.success && baseLoginRedirectUrlBean.data != null) {
                    xtoWebActivity(
                        this@scanToRedirectUrlOpenWeb,
                        H5LinkItem(),
                        baseLoginRedirectUrlBean.data!!
                    )
                }
                finish()
            }

            override fun onError(e: Throwable) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissProgressDialog()
                ToastUtil.showToastCenter(this@scanToRedirectUrlOpenWeb, "网络异常，请检查网络！")
                finish()
            }

            override fun onComplete() {}
        })
}

/**
 * Builds a link-type ArticleItem from h5LinkItem and data, then opens it through
 * NewsItemClickUtils using the given context.
 */
fun MipcaActivityCapture.xtoWebActivity(
    context: Context,
    h5LinkItem: H5LinkItem,
    data: LoginRedirectUrlBean
) {
    val is_share: Int = h5LinkItem.is_share

    val itemNews = ArticleItem()
    itemNews.type = 4
    itemNews.isLinkNews = false
    itemNews.title = h5LinkItem.title
    itemNews.summary = "    "
    // A non-empty redirect from data wins. For example, a redirect of null or "" falls back to
    // h5LinkItem.url.
    itemNews.url =
        if (data.redirect.isNullOrEmpty()) h5LinkItem.url else data.redirect
    itemNews.content = "95599"
    itemNews.isFromUsetCenter = true
    itemNews.fromComponent = 1
    val tag: Int = h5LinkItem.tag

    // The YouZan check runs first, so those urls ignore is_share. Otherwise, is_share 1 passes
    // true as the last OpenItemNewsHandle argument, and any other value passes false.
    if (NewsItemClickUtils.isYouZan(itemNews.url)) {
        NewsItemClickUtils.jump2YouZan(context, itemNews, CatalogItem())
    } else if (is_share == 1) {
        NewsItemClickUtils.OpenItemNewsHandle(
            context,
            itemNews.type,
            itemNews,
            null,
            tag,
            false,
            true
        )
    } else {
        NewsItemClickUtils.OpenItemNewsHandle(
            context,
            itemNews.type,
            itemNews,
            null,
            tag,
            false,
            false
        )
    }
}

/**
 * Sends status for the current user's new-device check and toasts the outcome. It sets RESULT_OK
 * only when the response reports success, then finishes.
 */
fun MipcaActivityCapture.scanVerifyNewDevice(status: Long) {
    var apiParam: String? = null
    // When the user is logged out, apiParam stays null and is passed to the API as it is.
    if (UserInfo.isLogin(this)) {
        apiParam = UserInfo.getUserInfo(this).userid
    }
    showProgressDialog()
    MemberApi.getMemberApi().scanVerifyNewDevice(apiParam, status)
        .compose(RxUtils.schedulersTransformer())
        .subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(o: JSONObject) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissProgressDialog()
                var newDeviceVerifyReuslt: NewDeviceVerifyReuslt? = null

                // A parse failure is only printed, leaving the result null so it takes the failure
                // branch below.
                try {
                    newDeviceVerifyReuslt = GsonUtils.fromJson(
                        o.toString(),
                        NewDeviceVerifyReuslt::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Status 2 uses one pair of fixed success and failure texts, and every other
                // status uses the other pair. For example, status 2 with success false and an
                // empty description toasts the default failure text.
                if (status == 2L) {
                    if (newDeviceVerifyReuslt != null && newDeviceVerifyReuslt.success) {
                        ToastUtil.showToastCenter(this@scanVerifyNewDevice, "验证新设备成功")
                        setResult(Activity.RESULT_OK)
                    } else {
                        var msg: String? = ""
                        msg = if (newDeviceVerifyReuslt != null) newDeviceVerifyReuslt
                            .description else ""
                        if (TextUtils.isEmpty(msg)) {
                            msg = "验证新设备失败"
                        }
                        ToastUtil.showToastCenter(this@scanVerifyNewDevice, msg)
                    }
                } else {
                    if (newDeviceVerifyReuslt != null && newDeviceVerifyReuslt.success) {
                        ToastUtil.showToastCenter(this@scanVerifyNewDevice, "取消验证新设备成功")
                        setResult(Activity.RESULT_OK)
                    } else {
                        var msg: String? = ""
                        msg = if (newDeviceVerifyReuslt != null) newDeviceVerifyReuslt
                            .description else ""
                        if (TextUtils.isEmpty(msg)) {
                            msg = "取消验证新设备失败"
                        }
                        ToastUtil.showToastCenter(this@scanVerifyNewDevice, msg)
                    }
                }
                // The activity finishes on success and failure alike, so the caller can tell them
                // apart only by whether RESULT_OK was set.
                finish()
            }

            // Network errors show a fixed toast and finish without setting a result.
            override fun onError(e: Throwable) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissProgressDialog()
                ToastUtil.showToastCenter(this@scanVerifyNewDevice, "网络异常，请检查网络！")
                finish()
            }

            override fun onComplete() {}
        })

}
