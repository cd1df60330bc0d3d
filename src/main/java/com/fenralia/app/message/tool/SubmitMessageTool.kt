/*
 * Gathers and sends a user message from SubmitMessageActivity, written as extension functions that
 * read and write the activity's own fields and views. Three requests fill the type picker, the tag
 * list and the catalog pages. On submit, uploadImg runs first and calls uploadVideo only after an
 * image upload succeeds, and uploadVideo calls submitMessage the same way; each step jumps
 * straight to the next when it has no files. URLs and JSON from each upload are kept on the
 * activity in interactionInfoImageUrl, imageUrlJson, interactionInfoVideoUrl,
 * interactionInfoFileName and videoUrlJson for submitMessage to read. Every failure path dismisses
 * dialog with !!, so dialog must be set before uploadImg starts.
 */
package com.fenralia.app.message.tool

import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.message.MessageCatalogItem
import com.fenralia.app.message.MessageTypeItem
import com.fenralia.app.message.SubmitMessageActivity
import com.fenralia.app.message.SubmitMessageActivity.Progress
import com.fenralia.app.message.TopicItem
import com.fenralia.app.message.fragment.MessageCatalogFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.VideoReturnData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.dralania.model.ContentSourceInfos
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 提交留言页面 逻辑部分
 */

/**
 * 网络请求留言类型
 */
fun SubmitMessageActivity.getMessageType() {
    // The result is delivered on the main thread, and initPicker runs only while the activity is
    // neither destroyed nor finishing.
    DataInvokeUtil.getLanmeLorApi().msgType
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: JSONObject) {
                if (!isDestroyed && !isFinish()) {
                    val dataObj = t.optJSONObject("data")
                    // A missing data object or meta array becomes the text "null" through Kotlin's
                    // nullable toString, and that text is what jsonToArrayList receives.
                    val metaArrayString = dataObj?.optJSONArray("meta").toString()
                    val data = jsonToArrayList(metaArrayString, MessageTypeItem::class.java)
                    initPicker(data)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {}
        })
}
/**
 *  获取标签数据
 */
fun SubmitMessageActivity.getMessageTag(){
    DataInvokeUtil.getLanmeLorApi().topicList
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: JSONObject) {
                // Unlike getMessageType, this is gated on the response's "state" flag rather than
                // on the activity's lifecycle.
                if (t.optBoolean("state")) {
                    val dataObj = t?.optJSONObject("data")
                    val metaArrayString = dataObj?.optJSONArray("meta").toString()
                    val data = jsonToArrayList(metaArrayString, TopicItem::class.java)
                    setTopicData(data)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })

}
/**
 * 获取目录列表
 */
fun SubmitMessageActivity.getCatalogList(){
    // Same pattern as getMessageTag: the meta array of a successful response is parsed into
    // MessageCatalogItem objects and handed to setCateLogData.
    DataInvokeUtil.getLanmeLorApi().msgCatalogList
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: JSONObject) {
                if (t.optBoolean("state")) {
                    val dataObj = t?.optJSONObject("data")
                    val metaArrayString = dataObj?.optJSONArray("meta").toString()
                    val data = jsonToArrayList(metaArrayString, MessageCatalogItem::class.java)
                    setCateLogData(data)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })

}
/**
 * 上传图片，完成后继续上传视频
 */
fun SubmitMessageActivity.uploadImg() {
    // This is the start of the upload chain; without images it goes straight to the video step.
    if (mediaSelectUtils.imageList.isEmpty()) { //不存在图片文件
        uploadVideo()
        return
    }
    // No form fields are sent, so params stays empty and all content travels as multipart file
    // parts.
    val params: MutableMap<String, RequestBody> = HashMap()
    val lm = ArrayList<LocalMediaWithState>()
    val fileList: MutableMap<LocalMediaWithState, File> = HashMap()
    val imageProgress: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> = HashMap()
    lm.clear()
    lm.addAll(mediaSelectUtils.imageList)
    // For each image, the compressed file is used if one exists; otherwise androidQToPath is used
    // when non-empty, else realPath. A Progress callback is keyed by the same object so that
    // upload progress maps back to that item.
    for (i in lm.indices) {
        if (lm[i].localMedia.isCompressed) {
            fileList[lm[i]] = File(lm[i].localMedia.compressPath)
        } else {
            fileList[lm[i]] = File(if (TextUtils.isEmpty(
                    lm[i].localMedia.androidQToPath))
            lm[i].localMedia.realPath
            else lm[i].localMedia.androidQToPath
            )
        }
        imageProgress[lm[i]] = Progress(lm[i])
    }
    CrmsApi.getCrmsApi(this)
            .revealFileUpload(params, VMSApi.filesToMultipartBodyParts(fileList, imageProgress))
            .enqueue(object : Callback<MulFileUpload> {
                override fun onResponse(
                        call: Call<MulFileUpload>,
                        response: Response<MulFileUpload>,
                ) {
                    try {
                        val upload = response.body()
                        // Success requires a body whose state is 200. Any other reply, a thrown
                        // exception or a network failure dismisses the dialog and shows a toast,
                        // which ends the chain.
                        if (upload != null && upload.state == 200) {
                            val upData = upload.data
                            for (bean in upData) {
                                // Each file's URL is previewDomain + storageId + resourceUrl,
                                // appended comma-separated to any existing value; two files give
                                // "url1,url2".
                                if (TextUtils.isEmpty(interactionInfoImageUrl)) {
                                    interactionInfoImageUrl =
                                            bean.previewDomain + bean.storageId + bean.resourceUrl
                                } else {
                                    interactionInfoImageUrl += "," +
                                            bean.previewDomain + bean.storageId + bean.resourceUrl
                                }
                            }
                            val list = ArrayList<VideoReturnData>()
                            val item = VideoReturnData()
                            for (bean in upData) {
                                item.filename = bean.catalogName
                                item.url = bean.previewDomain + bean.storageId + bean.resourceUrl
                                item.time = bean.total.toString()
                                item.path = bean.contentSourceId
                                list.add(item)
                            }
                            // One ContentSourceInfos per uploaded image is serialized into
                            // imageUrlJson; uploadVideo later reads this back and adds the video
                            // entry to it.
                            val cList = ArrayList<ContentSourceInfos>()
                            for (bean in upData) {
                                val info = ContentSourceInfos(bean.contentSourceId, bean.type)
                                info.originUrl =
                                        bean.previewDomain + bean.storageId + bean.resourceUrl
                                cList.add(info)
                            }
                            imageUrlJson = JSON.toJSONString(cList)
                            // The chain moves on only after image results are stored, so the video
                            // step can merge them.
                            uploadVideo()
                        } else {
                            dialog!!.dismiss()
                            toast(this@uploadImg, "上传失败")
                        }
                    } catch (ex: Exception) {
                        dialog!!.dismiss()
                        toast(this@uploadImg, "上传失败")
                    }
                }

                override fun onFailure(
                        call: Call<MulFileUpload>,
                        t: Throwable,
                ) {
                    dialog!!.dismiss()
                    toast(this@uploadImg, "上传失败")
                }
            })
}

/**
 * 上传视频
 */
fun SubmitMessageActivity.uploadVideo() {
    // Without a video, the message is submitted with whatever the image step stored.
    if (mediaSelectUtils.videoList.isEmpty()) { //不存在视频文件
        submitMessage()
        return
    }
    val params: MutableMap<String, RequestBody> = HashMap()
    val lm = ArrayList<LocalMediaWithState>()
    val fileList: MutableMap<LocalMediaWithState, File> = HashMap()
    val videoProgress: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> = HashMap()
    lm.clear()
    lm.addAll(mediaSelectUtils.videoList)
    // Only the first selected video is uploaded, and only upData[0] of the reply is read.
    if (lm.size > 0) {
        fileList.clear()
        videoProgress.clear()
        if (lm[0].localMedia.isCompressed) {
            fileList[lm[0]] = File(lm[0].localMedia.compressPath)
        } else {
            fileList[lm[0]] = File(if (TextUtils.isEmpty(
                    lm[0].localMedia.androidQToPath))
            lm[0].localMedia.realPath
            else lm[0].localMedia.androidQToPath
            )
        }
        videoProgress[lm[0]] = Progress(lm[0])
    }
    val req = CrmsApi.getCrmsApi(this)
            .revealFileUpload(params, VMSApi.filesToMultipartBodyParts(fileList, videoProgress))
    req.let {
        it.enqueue(object : Callback<MulFileUpload?> {
            override fun onResponse(
                    call: Call<MulFileUpload?>,
                    response: Response<MulFileUpload?>,
            ) {
                try {
                    val upload = response.body()
                    if (upload != null && upload.state == 200) {
                        val upData = upload.data
                        // The video URL is built from the same three fields as image URLs and
                        // appended comma-separated to any existing value.
                        if (TextUtils.isEmpty(interactionInfoVideoUrl)) {
                            interactionInfoVideoUrl =
                                    upData[0].previewDomain + upData[0].storageId + upData[0].resourceUrl
                        } else {
                            interactionInfoVideoUrl += "," +
                                    upData[0].previewDomain + upData[0].storageId + upData[0].resourceUrl
                        }
                        val list = ArrayList<VideoReturnData>()
                        val item = VideoReturnData()
                        item.filename = upData[0].catalogName
                        item.url = upData[0].previewDomain + upData[0].storageId + upData[0].resourceUrl
                        item.time = upData[0].total.toString()
                        item.path = upData[0].contentSourceId
                        list.add(item)
                        // Builds a one-entry JSON-style object that maps the video URL to its
                        // contentSourceId, for example {"u":"p"}. The first branch of the loop
                        // applies because the string is still exactly "{".
                        interactionInfoFileName = "{"
                        for (bean in list) {
                            interactionInfoFileName += if (interactionInfoFileName == "{") "\"" + bean.url + "\":" + "\"" + bean.path + "\"" else ",\"" + bean.url + "\":" + "\"" + bean.path + "\""
                        }
                        interactionInfoFileName += "}"

                        val info = ContentSourceInfos(upData[0].contentSourceId, upData[0].type)
                        var cList: MutableList<ContentSourceInfos> = ArrayList()
                        // Image entries from imageUrlJson are merged in, so videoUrlJson lists the
                        // images followed by the video; two images give three entries.
                        if (!TextUtils.isEmpty(imageUrlJson)) {
                            cList = jsonToArrayList(
                                    imageUrlJson!!,
                                    ContentSourceInfos::class.java
                            )
                        }
                        cList.add(info)
                        videoUrlJson = JSON.toJSONString(cList)
                        Log.e("test", interactionInfoVideoUrl)
                        submitMessage()
                    } else {
                        dialog!!.dismiss()
                        toast(this@uploadVideo, "上传失败")
                    }
                } catch (ex: Exception) {
                    dialog!!.dismiss()
                    toast(this@uploadVideo, "上传失败")
                }
            }

            override fun onFailure(
                    call: Call<MulFileUpload?>,
                    t: Throwable,
            ) {
                dialog!!.dismiss()
                toast(this@uploadVideo, "上传失败")
            }
        })
    }
}

/**
 * 判断是否能提交
 */
fun SubmitMessageActivity.checkCanSubmit():Boolean {
    // Checks run in form order, and the first failure shows its own toast and returns false. A
    // messageType of -1 means no type has been picked.
    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.text_title).text)) {
        toast(this, "请填写标题")
        return false
    }
    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.text_content).text)) {
        toast(this, "请填写内容")
        return false
    }
    if (messageType == -1) {
        toast(this, "请选择留言类型")
        return false
    }
    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.text_name_message).text)) {
        toast(this, "请填写姓名")
        return false
    }
    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.text_phone).text)) {
        toast(this, "请填写电话")
        return false
    }
    if (!findViewById<CheckBox>(R.id.check_box).isChecked) {
        toast(this, "请阅读并勾选免责声明")
        return false
    }
    return true
}

/**
 * 提交留言
 */
fun SubmitMessageActivity.submitMessage(){
    // Field values are read straight from the views at send time, so edits made during the uploads
    // are included.
    val userInfo = UserInfo.getUserInfo(this)
    val params = HashMap<String?, Any?>()
    params["userId"] = userInfo.userid
    params["title"] = findViewById<AppCompatEditText>(R.id.text_title).text.toString()
    params["content"] = findViewById<AppCompatEditText>(R.id.text_content).text.toString()
    params["type"] = messageType
    params["nickName"] = userInfo.nickname
    params["avatar"] = userInfo.avatar
    params["realyName"] = findViewById<AppCompatEditText>(R.id.text_name_message).text.toString()
    params["mobile"] = findViewById<AppCompatEditText>(R.id.text_phone).text.toString()
    //获取标签数据并拼接为字符串
    var tagStr = ""
    // Ids of selected tags are joined with commas, so ids 3 and 7 give "3,7". topicIds is left out
    // when nothing is selected, and tagAdapter must be non-null here.
    for (item in tagAdapter!!.data) {
        if (item.isSelected) {
            tagStr = if (TextUtils.isEmpty(tagStr)) {
                item.id.toString()
            } else {
                "$tagStr,${item.id}"
            }
        }
    }
    if(!TextUtils.isEmpty(tagStr)){
        params["topicIds"] = tagStr
    }

    // The visible page's fragment must be a MessageCatalogFragment or the cast throws. Page 0
    // sends its selected ids as interactionCatalogIds, and any other page sends them as
    // targetDepartment.
    val targetViewPagerData= fragmentList[findViewById<ViewPager>(R.id.viewpager).currentItem] as MessageCatalogFragment
    val selectList=targetViewPagerData.getSelectedIds()
    if(findViewById<ViewPager>(R.id.viewpager).currentItem==0){
        params["interactionCatalogIds"] = selectList
    }else{
        params["targetDepartment"] = selectList
    }
    // videoUrlJson already includes the image entries, so it takes precedence over imageUrlJson.
    // When neither is set, no media fields are sent.
    if (!TextUtils.isEmpty(videoUrlJson)) {
        params["interactionInfoVideoUrl"] = interactionInfoVideoUrl
        params["interactionInfoFileName"] = interactionInfoFileName
        params["contentSourceInfos"] = videoUrlJson
    } else if (!TextUtils.isEmpty(imageUrlJson)) {
        params["contentSourceInfos"] = imageUrlJson
    }


    DataInvokeUtil.getLanmeLorApi().addPolitics(params)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: JSONObject) {
                    // On success the server's own message is shown and the activity finishes; a
                    // false state shows the generic failure toast instead.
                    if (t.optBoolean("state")) {
                        dialog!!.dismiss()
                        toast(this@submitMessage, t.optString("message"))
                        finish()
                    } else {
                        dialog!!.dismiss()
                        toast(this@submitMessage, "上传失败")
                    }
                }

                override fun onError(e: Throwable) {
                    dialog!!.dismiss()
                    Log.w(TAG, "addPolitics  error " + e.message)
                    toast(this@submitMessage, "上传失败")
                }

                override fun onComplete() {}
            })
}

/**
 * 上传处理文件
 */
fun SubmitMessageActivity.dealFile() {
    // Rebuilds the list that fileSelectAdapter shows: images come first, then videos. When a list
    // is empty, selectImgBean or selectVideoBean takes its place, so each section always
    // contributes at least one entry.
    val imageList=mediaSelectUtils.imageList
    val videoList=mediaSelectUtils.videoList
    fileList.clear()
    if(imageList.isNotEmpty()){
        fileList.addAll(imageList)
    }else{
        fileList.add(selectImgBean)
    }
    if(videoList.isNotEmpty()){
        fileList.addAll(videoList)
    }else{
        fileList.add(selectVideoBean)
    }
    // The adapter is told the whole list changed because fileList was cleared and refilled in
    // place.
    fileSelectAdapter!!.notifyDataSetChanged()
}
