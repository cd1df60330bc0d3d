/*
 * Extension functions on ScanForQRActivity that turn a scan result into a network request and then
 * into navigation. Each request shows the shared progress dialog, runs through
 * RxUtils.schedulersTransformer and adds its Disposable to the activity's disposables. Its
 * callbacks do UI work only while the activity is neither finishing nor destroyed.
 * scanToRedirectUrlOpenWeb fetches a redirect URL and passes it to xtoWebActivity, which opens it
 * through NewsItemClickUtils. takePhotoToOcrAndOpenWeb sends an image for recognition and opens
 * the paper activity, and scanVerifyNewDevice confirms or cancels a new-device check. Most paths
 * finish the activity once the response is handled.
 */
package com.fenralia.app.cloud.qrcodescan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils

import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.fenralia.app.cloud.qrcodescan.scanfragment.bean.RecongnitionBean
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.bean.BaseLoginRedirectUrlBean
import com.fenralia.app.newsmodule.utils.bean.LoginRedirectUrlBean
import com.fenralia.app.newsmodule.utils.bean.NewDeviceVerifyReuslt
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.json.JSONObject

/**
 * The builder and dialog are created once per activity and then reused, so only the content given
 * on the first call becomes the dialog text. Later calls just show the existing dialog again.
 */
fun ScanForQRActivity.showProgressDialog(content: String? = null) {
    if (mProgressDialogBuilder == null) {
        mProgressDialogBuilder = ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .bgColor(0xff555555.toInt()).bgAlpha(0.9f)
                .sizeRatio(0.2f).themeColor(Color.WHITE).fadeColor(Color.DKGRAY)
        mProgressDialogBuilder?.text(content)
        mProgressDialog = mProgressDialogBuilder?.build()
        // Touching outside the dialog does not close it, so it stays up until a response callback
        // dismisses it.
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }
    // Skipping show() on a dialog that is already visible lets several requests call this in turn
    // without stacking dialogs.
    if (!this.mProgressDialog.isShowing) {
        mProgressDialog?.show()
    }
}

fun ScanForQRActivity.dismissProgressDialog(
) {
    mProgressDialog?.dismiss()
}


/**
 * An empty url returns before any dialog or request is started.
 */
fun ScanForQRActivity.scanToRedirectUrlOpenWeb(url: String) {
    if (TextUtils.isEmpty(url)) {
        return
    }

    showProgressDialog()

    var uid: String? = null
    if (UserInfo.isLogin(this)) {
        uid = UserInfo.getUserInfo(this).userid
    }

    val params = getUrlParams(url)
    // When no user is logged in, uid is sent as an empty string, so the key is always present
    // alongside whatever getUrlParams took from the url.
    params["uid"] = uid ?: ""

    MemberApi.getMemberApi()
            .getWrapper(getPath(url), params)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription to disposables ties it to the activity, so it can be
                    // disposed together with the activity's other requests.
                    if (disposables != null) {
                        disposables.add(d)
                    }
                }

                override fun onNext(jsonObject: JSONObject) {
                    // The response can arrive after the user has left the screen; this guard keeps
                    // dismiss, navigation and finish from running on a dead activity.
                    if (!isFinishing && !isDestroyed) {
                        dismissProgressDialog()

                        val loginRedirectUrlBean = GsonUtils.fromJson(jsonObject.toString(), BaseLoginRedirectUrlBean::class.java)
                        // The web page opens only when the response parses, reports success and
                        // carries data; otherwise nothing opens.
                        if (loginRedirectUrlBean != null && loginRedirectUrlBean.success && loginRedirectUrlBean.data != null) {

                            xtoWebActivity(this@scanToRedirectUrlOpenWeb, H5LinkItem(), loginRedirectUrlBean.data!!)
                        }
                        // finish runs whether or not a page was opened, so a failed redirect still
                        // closes the scanner.
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    if (!isFinishing && !isDestroyed) {
                        dismissProgressDialog()
                        ToastUtil.showToastCenter(this@scanToRedirectUrlOpenWeb, "网络异常，请检查网络！")
                        finish()
                    }
                }

                override fun onComplete() {
                }
            })

}

fun ScanForQRActivity.takePhotoToOcrAndOpenWeb(ocrString: String) {
    if (TextUtils.isEmpty(ocrString)) {
        return
    }
    // The raw base64 text is wrapped as a PNG data URI before it is sent in the base64img field.
    val base64Img = "data:image/png;base64," + ocrString
    showProgressDialog("扫描分析中。。。")
    // The camera stays stopped while the image is analysed; both onNext and onError restart it.
    this@takePhotoToOcrAndOpenWeb.mCameraScan.stopCamera()
    val param: MutableMap<String, Any> = HashMap()
    param["base64img"] = base64Img
    param["paper_name"] = 1
    DataInvokeUtil.getLanmeLorApi().ocrBitmap(param)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    if (disposables != null) {
                        disposables.add(d)
                    }
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (!isFinishing && !isDestroyed) {
                        dismissProgressDialog()
                        this@takePhotoToOcrAndOpenWeb.mCameraScan.startCamera()
                        try {
                            // A missing data object, a failed parse or a failing Class.forName all
                            // throw inside this try and end in the same recognition-failed toast.
                            val recongnitionBean = Gson().fromJson(jsonObject.toString(), RecongnitionBean::class.java)
                            val paper_name = recongnitionBean.data.paper_name
                            if (paper_name != null && paper_name.length > 0) {
                                val ePapperClass: String? = ModuleReferenceConfig.PAPER_ACTIVITY
                                // If PAPER_ACTIVITY is null, nothing opens and the activity stays
                                // open with the camera running again.
                                if (ePapperClass != null) {
                                    val intent = Intent(this@takePhotoToOcrAndOpenWeb.baseContext, Class.forName(ePapperClass))
                                    intent.putExtra("paperName", paper_name)
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                ToastUtil.showToastCenter(this@takePhotoToOcrAndOpenWeb, "识别失败，请扫描正确的报纸")
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            ToastUtil.showToastCenter(this@takePhotoToOcrAndOpenWeb, "识别失败，请扫描正确的报纸")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (!isFinishing && !isDestroyed) {
                        dismissProgressDialog()
                        this@takePhotoToOcrAndOpenWeb.mCameraScan.startCamera()
                        ToastUtil.showToastCenter(this@takePhotoToOcrAndOpenWeb, "解析失败！")
                        // Unlike a failed recognition in onNext, a request error closes the
                        // scanner as well as showing a toast.
                        finish()
                    }
                }

                override fun onComplete() {
                }
            })
}

/**
 * The given context is used for navigation, and data supplies the target URL.
 */
fun ScanForQRActivity.xtoWebActivity(context: Context, h5LinkItem: H5LinkItem, data: LoginRedirectUrlBean) {
    var is_share = h5LinkItem.is_share
    val articleItem = ArticleItem()
    articleItem.type = 4
    articleItem.isLinkNews = false
    articleItem.title = h5LinkItem.title
    articleItem.summary = "    "
    // The redirect from data takes priority; for example, if redirect is null or an empty string,
    // the URL taken from h5LinkItem is used instead.
    articleItem.url = if (data.redirect.isNullOrEmpty()) h5LinkItem.url else data.redirect
    articleItem.content = "95599"
    articleItem.isFromUsetCenter = true
    articleItem.fromComponent = 1
    val adsenseId = h5LinkItem.tag
    // URLs recognised by isYouZan go to jump2YouZan first, ignoring is_share. Any other URL goes
    // to OpenItemNewsHandle, with the final flag true only when is_share is exactly 1.
    if (NewsItemClickUtils.isYouZan(articleItem.url)) {
        NewsItemClickUtils.jump2YouZan(context, articleItem, CatalogItem())
    } else if (is_share == 1) {
        NewsItemClickUtils.OpenItemNewsHandle(context, articleItem.type, articleItem, null, adsenseId, false, true)
    } else {
        NewsItemClickUtils.OpenItemNewsHandle(context, articleItem.type, articleItem, null, adsenseId, false, false)
    }
}

/**
 * status 为 2 时验证新设备，其他值时取消验证新设备
 */
fun ScanForQRActivity.scanVerifyNewDevice(status: Long) {
    // uid stays null when no user is logged in and is passed to the request as null.
    var uid: String? = null
    if (UserInfo.isLogin(this)) {
        uid = UserInfo.getUserInfo(this).userid
    }

    showProgressDialog()

    MemberApi.getMemberApi()
            .scanVerifyNewDevice(uid, status)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    if (disposables != null) {
                        disposables.add(d)
                    }
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (!isFinishing && !isDestroyed) {
                        dismissProgressDialog()

                        // verifyResult stays null if parsing throws, which the branches below
                        // treat the same as an unsuccessful result.
                        var verifyResult: NewDeviceVerifyReuslt? = null
                        try {
                            val resultString = jsonObject.toString()
                            verifyResult = GsonUtils.fromJson<NewDeviceVerifyReuslt>(resultString, NewDeviceVerifyReuslt::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The status chooses only the message wording; success and failure are
                        // handled the same way for both verifying and cancelling.
                        if (status == 2L) {
                            if (verifyResult != null && verifyResult.success) {
                                ToastUtil.showToastCenter(this@scanVerifyNewDevice, "验证新设备成功")
                                // RESULT_OK is set only on success, so the caller receives it only
                                // after the server reports success.
                                setResult(Activity.RESULT_OK)
                            } else {
                                var s = verifyResult?.description
                                // The server's description is shown when present. For example,
                                // status 2 with success false and a null description shows the
                                // default verification-failed text.
                                if (TextUtils.isEmpty(s)) {
                                    s = "验证新设备失败"
                                }
                                ToastUtil.showToastCenter(this@scanVerifyNewDevice, s)
                            }
                        } else {
                            if (verifyResult != null && verifyResult.success) {
                                ToastUtil.showToastCenter(this@scanVerifyNewDevice, "取消验证新设备成功")
                                setResult(Activity.RESULT_OK)
                            } else {
                                var s = verifyResult?.description
                                if (TextUtils.isEmpty(s)) {
                                    s = "取消验证新设备失败"
                                }
                                ToastUtil.showToastCenter(this@scanVerifyNewDevice, s)
                            }
                        }

                        // The activity finishes after every parsed response, successful or not.
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    if (!isFinishing && !isDestroyed) {
                        dismissProgressDialog()
                        ToastUtil.showToastCenter(this@scanVerifyNewDevice, "网络异常，请检查网络！")
                        finish()
                    }
                }

                override fun onComplete() {
                }
            })
}
