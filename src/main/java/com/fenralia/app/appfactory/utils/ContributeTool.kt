/*
 * Runs the contribution screens' network work through Retrofit callbacks. A single picked file is
 * uploaded, and its returned address is either fed back to the editor or stored as logoPath.
 * Topics and draft details are fetched into AddInfoActivity. Submitting goes through uploadLogo
 * first, which calls addOrUpdate only after any logo upload, so logoPath is set before the request
 * body is built. addOrUpdate then posts the form as JSON and finishes the activity on success,
 * while failures show toasts and dismiss the shared dialog.
 */
package com.fenralia.app.appfactory.utils

import android.text.TextUtils
import android.util.Log

import androidx.appcompat.widget.AppCompatEditText

import com.alibaba.fastjson.JSONObject
import com.torvarex.richeditor.MediaPack
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.contribute.AddInfoActivity
import com.fenralia.app.appfactory.activity.contribute.ImagePickActivity
import com.fenralia.app.appfactory.activity.contribute.LogoSize
import com.fenralia.app.appfactory.model.PicInfoBean
import com.fenralia.app.appfactory.view.EditorViewX
import com.fenralia.app.appfactory.view.Switchview
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.message.ContributeDetail
import com.fenralia.app.model.ContributeSuccess
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.user.model.UserInfo

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 上传视频或图片
 */
fun ImagePickActivity.uploadFile(mediaPack: MediaPack) {
    // Only the one local file of mediaPack is uploaded, sent with an empty description map.
    var file = ArrayList<File>()
    file.add(File(mediaPack.localPath))
    val descriptionMap = HashMap<String, RequestBody>()
    CrmsApi.getCrmsApi(this).revealFileUpload(descriptionMap, VMSApi.filesToMultipartBodyParts(file))
        .enqueue(object : Callback<MulFileUpload?> {
            override fun onResponse(
                call: Call<MulFileUpload?>,
                response: Response<MulFileUpload?>
            ) {
                // Any exception here, such as an empty data list failing at data[0], is caught and
                // ends the callback without a toast.
                try {
                    var body = response.body()
                    // Only a non-null body with state 200 counts as success, and the first entry
                    // of data then supplies every address.
                    if (body != null && body.state == 200) {
                        var data = body.data
                        // Addresses are built by plain concatenation, e.g. previewDomain "d/",
                        // storageId "s" and resourceUrl "/v" give "d/s/v"; the poster uses
                        // keyFrame in place of resourceUrl.
                        mediaPack.remotePath = data[0].previewDomain + data[0].storageId + data[0].resourceUrl
                        mediaPack.poster = data[0].previewDomain + data[0].storageId + data[0].keyFrame
                        mediaPack.videoAudioId = data[0].contentSourceId
                        // The editor receives the same mediaPack, which now carries its remote
                        // path, poster and id.
                        findViewById<EditorViewX>(R.id.mEditorView).setUploadSuccess(mediaPack)
                    } else {
                        toast(this@uploadFile, "上传失败")
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<MulFileUpload?>, t: Throwable) {
                toast(this@uploadFile, "上传失败")
            }
        })
}

/**
 * @description 查询投稿/分享话题
 */
fun AddInfoActivity.getTopics() {

    (SpiderCmsApi.getSpiderCmsApi(this).getContributeTopics(2) as Call<Any>).enqueue(object : Callback<Any> {
        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            // A null body makes the safe call yield null, which fails the == true test and shows
            // the not-found toast; on success the data is cast unchecked to a list of
            // MessageTypeItem.
            if (response.isSuccessful && (response.body() as BaseDataBean<*>?)?.isSuccess == true) {
                setTopics((response.body() as BaseDataBean<*>?)?.data as ArrayList<com.fenralia.app.message.MessageTypeItem>?)
            } else {
                toast(this@getTopics, "未查询到相关数据")
            }
        }

        // A transport failure is only logged, and the user sees no message.
        override fun onFailure(call: Call<Any>, t: Throwable) {
            Log.e("error", t.toString())
        }
    })
}

fun AddInfoActivity.uploadLogo(isDraft: Boolean) {
    // With no picked image there is nothing to upload, so the form is submitted at once without a
    // logo.
    if (mediaSelectUtils.imageList.size == 0) {
        addOrUpdate(isDraft)
        return
    }
    var file = ArrayList<File>()
    // Only the first picked image is sent, using its compressed file path.
    file.add(File(mediaSelectUtils.imageList[0].localMedia.compressPath))
    val descriptionMap = HashMap<String, RequestBody>()
    CrmsApi.getCrmsApi(this).revealFileUpload(descriptionMap, VMSApi.filesToMultipartBodyParts(file))
            .enqueue(object : Callback<MulFileUpload?> {
                override fun onResponse(call: Call<MulFileUpload?>, response: Response<MulFileUpload?>) {
                    try {
                        val body = response.body()
                        if (body != null && body.state == 200) {
                            val data: List<MulFileUpload.DataBean> = body.data
                            logoPath = data[0].previewDomain + data[0].storageId + data[0].resourceUrl
                            // addOrUpdate must run after logoPath is assigned, because it reads
                            // logoPath to decide whether to add the logo fields.
                            addOrUpdate(isDraft)
                        } else {
                            // Each failure path here dismisses the dialog itself, because
                            // addOrUpdate, whose callbacks would otherwise dismiss it, is never
                            // reached.
                            dialog.dismiss()
                            toast(this@uploadLogo, "上传失败")
                        }
                    } catch (e: Exception) {
                        dialog.dismiss()
                    }
                }

                override fun onFailure(call: Call<MulFileUpload?>, t: Throwable) {
                    toast(this@uploadLogo, "上传失败")
                    dialog.dismiss()
                }
            })

}

fun AddInfoActivity.getDraftDetail() {
    SpiderCmsApi.getSpiderCmsApi(this).getContributeDetail(articleId).enqueue(object : Callback<BaseDataBean<ContributeDetail?>?> {
        override fun onResponse(call: Call<BaseDataBean<ContributeDetail?>?>, response: Response<BaseDataBean<ContributeDetail?>?>) {
            if (response.isSuccessful && response.body() != null && response.body()?.isSuccess!!) {
                // data may be null and is passed to setDraft unchanged.
                setDraft(response.body()?.data)
            } else {
                toast(this@getDraftDetail, "未查询到相关数据")
            }
        }

        override fun onFailure(call: Call<BaseDataBean<ContributeDetail?>?>, t: Throwable) {
            toast(this@getDraftDetail, "未查询到相关数据")
        }
    })
}

/**
 * Builds the appCustomParams payload. customStyle gets a one-element imgPath list holding logoPath
 * plus the chosen size's type, and movie gets the size's name; fastjson then turns it into a JSON
 * tree for the caller to stringify.
 */
fun AddInfoActivity.createPicInfo(logoSize: LogoSize): Any {
    val picInfoBean = PicInfoBean()
    val customStyle = PicInfoBean.CustomStyleDTO()
    val movie = PicInfoBean.MovieDTO()

    customStyle.imgPath = ArrayList()
    customStyle.imgPath.add(logoPath)
    customStyle.type = logoSize.type
    movie.appCustomParams = logoSize.name
    picInfoBean.customStyle = customStyle
    picInfoBean.movie = movie
    return JSONObject.toJSON(picInfoBean)
}

/**
 * Fields are checked in the order topic, name, phone, where -1 means no topic is chosen; the first
 * missing one shows its toast and returns false, so at most one message appears.
 */
fun AddInfoActivity.isCanSubmit(): Boolean {
    if (messageType == -1) {
        toast(this, "请选择话题")
        return false
    }
    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.text_name_message).text)) {
        toast(this, "请输入姓名")
        return false
    }
    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.text_phone).text)) {
        toast(this, "请输入联系电话")
        return false
    }

    return true
}

fun AddInfoActivity.addOrUpdate(isDraft: Boolean) {
    val userInfo = UserInfo.getUserInfo(this)
    val data = HashMap<String, Any?>()
    data["title"] = title_2
    if (!TextUtils.isEmpty(content)) {
        // Content is wrapped in a styled div only when it is non-empty; otherwise the key is left
        // out.
        data["content"] = "<div style=\"font-size:18px;line-height:1.5;\" id=\"editWrap\">$content</div>"
    }
    // For example, a loaded draft with id 12 adds "articleId": 12, while -1 leaves the key out.
    if (articleId != -1L) {
        data["articleId"] = articleId
    }
    data["type"] = type.toString()
    data["username"] = userInfo.userid
    data["userNick"] = userInfo.nickname
    // A draft sends "0" and a final submit sends "1".
    data["contributionArticleStatus"] = if (isDraft) "0" else "1"
    if (type == 5) {
        // videoId is included only when type is 5.
        data["videoId"] = videoId
    }

    if (!TextUtils.isEmpty(logoPath)) {
        data["logo"] = logoPath
        // The size is read at selectImgTypePosition, so that position must be a valid index
        // whenever a logo exists.
        var logoSize = logoSizeAdapter.data[selectImgTypePosition]
        // Converting to org.json.JSONObject makes appCustomParams serialize as a nested object
        // instead of a quoted string.
        data["appCustomParams"] = org.json.JSONObject(createPicInfo(logoSize).toString())
    }
    data["commentFlag"] = if (findViewById<Switchview>(R.id.comment_switch).isOpened) "1" else "0"
    data["copyRightFlag"] = if (findViewById<Switchview>(R.id.copyright_switch).isOpened) "1" else "0"
    data["originalFlag"] = if (findViewById<Switchview>(R.id.original_switch).isOpened) "1" else "0"
    data["topicIds"] = messageType
    data["author"] = findViewById<AppCompatEditText>(R.id.text_name_message).text.toString()
    data["phone"] = findViewById<AppCompatEditText>(R.id.text_phone).text.toString()
    val obj = org.json.JSONObject()
    try {
        // org.json removes a key whose value is null, so null fields such as a missing nickname
        // are omitted. A JSONException stops the copy, and the partly filled object is still sent.
        for ((key, value) in data.entries) {
            obj.put(key, value)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), obj.toString())

    SpiderCmsApi.getSpiderCmsApi(this).saveOrUpdate(requestBody).enqueue(object : Callback<BaseDataBean<String?>?> {
        override fun onResponse(call: Call<BaseDataBean<String?>?>, response: Response<BaseDataBean<String?>?>) {
            // The dialog is dismissed before the body is checked, so it closes on every response.
            dialog.dismiss()
            try {
                val body = response.body()
                if (body != null && body.state == 200) {
                    val data: String? = body.data
                    toast(this@addOrUpdate, "提交成功")
                    // Subscribers learn of the successful submission through EventBus before the
                    // activity finishes.
                    EventBus.getDefault().post(ContributeSuccess(true))
                    finish()
                } else {
                    toast(this@addOrUpdate, "提交失败")
                }
            } catch (e: Exception) {
                toast(this@addOrUpdate, "提交失败")
            }

        }

        override fun onFailure(call: Call<BaseDataBean<String?>?>, t: Throwable) {
            dialog.dismiss()
            toast(this@addOrUpdate, "提交失败")
        }
    })

}
