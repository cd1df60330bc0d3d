/*
 * Drives a feedback screen: it loads the user's earlier feedback into LiveData and submits new
 * feedback, either as text only, with images or with a video. For image feedback, each file is
 * uploaded with RxJava, the returned URLs are collected, and then sendSubmitSuggest is called. For
 * video feedback, a catalog id is fetched first, then the files are uploaded through a Retrofit
 * call kept in videoCall, and the resulting path is submitted. Every subscription is added to one
 * shared disposables list, so cancelSubmit can dispose them all and cancel videoCall. The isCancel
 * flag it sets silences error toasts and changes the reason that is reported.
 */
package com.fenralia.app.appfactory.activity.setting

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cc.cloudist.acplibrary.ACProgressFlower

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.FileUtils
import com.quaroTo.TXReportManager
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.model.CatalogResult
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.quanzi.model.UploadResultFileInfo
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.appcloud.project.gxapp.model.utils.ImageTools
import com.utils.ToastUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SuggestionHelpViewModel : ViewModel() {
    /**
     * Set only when the server returns a non-empty array; an empty or missing array sets pageState
     * to 1 instead.
     */
    var suggestionLiveData = MutableLiveData<List<FeedBackItem>>()
    var pageState = MutableLiveData<Int>()//1 无数据 2 error 3加载中
    /**
     * At most one dialog exists at a time, because showProgressDialog dismisses any current one
     * before building a new one.
     */
    var mProgressDialog: ACProgressFlower? = null
    private var mProgressDialogBuilder: ACProgressFlower.Builder? = null
    /**
     * Created lazily by getdisposableList and shared by the list, image, catalog and submit
     * requests, so that one cancelSubmit reaches all of them.
     */
    var disposables: ArrayList<Disposable>? = null
    /**
     * Set true only by cancelSubmit, and reset to false when an image or video submission starts;
     * showError and reportTx read it.
     */
    var isCancel=false
    /**
     * Holds the latest video upload call so that cancelSubmit can cancel it, since that call is
     * not an Rx subscription.
     */
    var videoCall:Call<MulFileUpload>?=null
    fun sendSuggestionRequest() {
        // The loading state is set before the request, so the view shows loading until a callback
        // replaces it.
        pageState.value = 3
        DataInvokeUtil.feedback(object : LoadNetworkBack<BaseMessageReciver> {
            override fun Success(t: BaseMessageReciver?) {
                // When state is false pageState becomes 2, and when there is no data array it
                // becomes 1.
                if (t != null && t.state) {
                    // optJSONArray gives null when "data" is missing or is not an array, and that
                    // case falls through to pageState 1.
                    val jsonArray = t.orginData
                        ?.optJSONArray("data")
                    if (jsonArray != null) {
                        val feedBackItemList = JSON.parseArray(jsonArray.toString(), FeedBackItem::class.java)
                        if (feedBackItemList.isNotEmpty()) {
                            suggestionLiveData?.setValue(feedBackItemList)
                        } else {
                            pageState.value = 1
                        }
                    } else {
                        pageState.value = 1
                    }
                } else {
                    pageState.value = 2
                }

            }

            override fun Failure(obj: Any) {
                pageState.value = 2
            }

            override fun otherData(result: String) {
            }
        }, BaseMessageReciver())
    }
    /**
     * Final step of every submission path: the text-only path calls it directly, the image path
     * passes the uploaded URLs, and the video path passes the uploaded file path.
     */
    fun sendSubmitSuggest(
        context: Activity,
        category: String?,
        content: String?,
        contact: String?,
        imgList: List<String>? = null,
        video_url:String?=null
    ) {
        // Only a logged-in user's id and mobile are sent; a guest submits without them.
        var isLogin = false
        var userId: String? = null
        var mobile: String? = ""
        UserInfo.getUserInfo(context).let {
            if (it.isLogin) {
                userId = it.userid
                mobile = it.mobile
                isLogin = true
            }
        }
        // Null category and content become empty strings, while contact, mobile, user_id, img_urls
        // and video_url are added only when they have a value.
        val map: MutableMap<String, String?> = LinkedHashMap()
        val systemVersion = DeviceInfo.getDeviceInfo(context).osVersion
        map["system_version"] = systemVersion
        map["system_name"] = "2"
        map["category"] = category ?: ""
        map["content"] = content ?: ""
        if (!contact.isNullOrEmpty()) {
            map["contact"] = contact
        }
        // Elvis binds tighter than !=, so a null mobile counts as length 0 and is left out.
        if (isLogin && mobile?.length ?: 0 != 0) {
            map["mobile"] = mobile
        }
        if (isLogin && !userId.isNullOrEmpty()) {
            map["user_id"] = userId
        }
        if (!imgList.isNullOrEmpty()) {
            // Images are sent as one JSON array string, for example ["a.jpg","b.jpg"].
            val s = JSON.toJSONString(imgList)
            map["img_urls"] = s
        }
        if (!video_url.isNullOrEmpty()) {
            map["video_url"] = video_url
        }
        DataInvokeUtil.sendSubmitSuggest(map, object : LoadNetworkBack<BaseMessageReciver?> {
           override fun onSubscribe(d: Disposable?) {
                super.onSubscribe(d)
                // Registering the subscription lets cancelSubmit dispose this request as well.
                val list = getdisposableList()
                list?.add(d!!)
            }
            override fun Success(t: BaseMessageReciver?) {
                // If the activity is closing, success returns before reporting, but Failure and
                // otherData report first, so every failure is reported even after the screen is
                // gone.
                if (context.isFinishing || context.isDestroyed) return
                dismissProgressDialog()
                if (t != null && t.state) {
                    ToastUtil.showToastCenter(context, "提交成功")
                    Addintegral.addintegral(context, 26, null)
                    // Observers learn of success through this value; nothing here ever sets it to
                    // false.
                    submitSuggestLiveData.value=true
                    reportTx(true,content,imgList,video_url)
                } else {
                    reportTx(false,content,imgList,video_url)
                    // The error toast does not appear after cancelSubmit, because showError checks
                    // isCancel.
                    showError(context)
                }
            }

            override fun Failure(obj: Any) {
                reportTx(false,content,imgList,video_url)
                if (context.isFinishing || context.isDestroyed) return
                dismissProgressDialog()
                showError(context)
            }

            override fun otherData(result: String) {
                reportTx(false,content,imgList,video_url)
                if (context.isFinishing || context.isDestroyed) return
                dismissProgressDialog()
                showError(context)
            }
        }, BaseMessageReciver())
    }
    /**
     * Builds the report from the inputs. For a failed, cancelled submission with three images and
     * no video, the arguments are "0", "3", "失败" and the cancel message; a null list gives "0" for
     * the image count.
     */
    private fun reportTx(isSuccess: Boolean, content:String?,imgList:List<String>? =null,video_url:String?=null) {
        TXReportManager.instance.run {
            app_jhapp_my_feedback(content,"0",
                if(TextUtils.isEmpty(video_url)) "0" else "1",
                if(imgList==null) "0" else "${imgList.size}",
                "0",if(isSuccess) "成功" else "失败",
                if(isSuccess) "提交成功" else if(isCancel) "取消提交成功" else "网络异常，请检查网络")
        }
    }
    /**
     * Declared after its use in sendSubmitSuggest; it is only read inside callbacks, after
     * construction has finished.
     */
    var submitSuggestLiveData = MutableLiveData<Boolean>()
    /**
     * 发送反馈和意见
     *
     * @param category 意见分类
     * @param content  意见正文
     * @param contact  联系方式
     */
    fun sendSubmitImageSuggest(
        context: Activity,
        category: String?,
        content: String?,
        contact: String?,
        uploadData: List<SuggestionUploadImageBean>
    ) {
        // Clears a previous cancel so that errors from this submission show a toast again.
        isCancel=false
        val fileList: MutableList<String> = ArrayList()
        val infoArrayList = arrayListOf<UpdataImageBean>()
        uploadData.forEachIndexed { index, suggestionUploadImageBean ->
            // the last entry is skipped
            if (index != uploadData.size - 1) {
                val localMedia = suggestionUploadImageBean.localMedia
                // Path preference: compressPath if set, otherwise androidQToPath if set, otherwise
                // path.
                var filePath = if (!TextUtils.isEmpty(localMedia?.compressPath)) localMedia?.compressPath
                else if (TextUtils.isEmpty(localMedia?.androidQToPath)) localMedia?.path
                else localMedia?.androidQToPath
                // Entries whose path is not an existing file are dropped without notice.
                if (FileUtils.isFile(filePath)) {
                    val fileSize: Long = ImageTools.getFileSize(filePath)
                    // 2 * 1024 * 1024 = 2,097,152 bytes. A 3 MB file is compressed with argument
                    // 80 and kept only if a path comes back; a 1 MB file is added as it is; a
                    // 0-byte file is dropped.
                    if (fileSize > 2 * 1024 * 1024) {
                        filePath=ImageTools.compressImage(filePath, 80) //压缩
                        if (!filePath.isNullOrEmpty()) {
                            fileList.add(filePath)
                        }
                    } else if (fileSize > 0) {
                        fileList.add(filePath!!)
                    }
                }
            }
        }
        // No return follows, but the loop below does nothing on an empty list, so only the text
        // submission is sent.
        if (fileList.isEmpty()) {
            sendSubmitSuggest(context, category, content, contact, null)
        }
        fileList.forEach {
            val file = File(it)
            // Each image is its own multipart part named "file", with media type image/jpg and the
            // file's own name.
            val photoRequestBody = MediaType.parse("image/jpg").let { it1 ->
                RequestBody.create(
                    it1,
                    file
                )
            }
            val photoBody = MultipartBody.Part.createFormData("file", file.name, photoRequestBody)
            // Each file goes in its own request. Results are observed on the main thread, so
            // infoArrayList is only changed there, and it fills in completion order, not file
            // order. If fileList is empty, the suggestion is sent above without images.
            DataInvokeUtil.lanmeLorApi.sendSubmitImageSuggest(photoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(object : Observer<Response<JSONObject?>> {
                    override fun onSubscribe(d: Disposable) {
                        val list = getdisposableList()
                        list?.add(d)
                    }

                    override fun onNext(jsonObjectResponse: Response<JSONObject?>) {
                        var obj = jsonObjectResponse.body()
                        // A failed or unreadable response still adds an entry with an empty src,
                        // so the result count can reach fileList.size.
                        if (obj?.optBoolean("state") == true) {
                            obj = obj.optJSONObject("data")
                            val src = obj.optString("src")
                            infoArrayList.add(UpdataImageBean(src))
                        } else {
                            infoArrayList.add(UpdataImageBean(""))
                        }
                    }

                    // RxJava does not call onComplete after onError, so it is called by hand here,
                    // letting the last failing upload still trigger the submit.
                    override fun onError(e: Throwable) {
                        infoArrayList.add(UpdataImageBean(""))
                        onComplete()
                    }

                    override fun onComplete() {
                        // The submit runs once, when results for all files have arrived. Empty
                        // srcs are filtered out: with 3 files and 1 failure, 2 URLs are sent.
                        if (infoArrayList.size == fileList.size) {
                            val urlList: MutableList<String> = ArrayList()
                            infoArrayList.forEach {
                                val s = it.src
                                if (!s.isNullOrEmpty()) {
                                    urlList.add(s)
                                }
                            }
                            sendSubmitSuggest(context, category, content, contact, urlList)
                        }
                    }
                })
        }
    }
    /**
     * The caller's callback runs on the back key. Returning false leaves the dialog's own back
     * handling in place, and touches outside the dialog do not dismiss it.
     */
    fun showProgressDialog(context: Context, content: String? = null,call: () -> Unit) {
        dismissProgressDialog()
        mProgressDialogBuilder = ACProgressFlower.Builder(context)
            .direction(100)
            .bgColor(0xFF555555.toInt())
            .bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(0xFFFFFFFF.toInt())
            .fadeColor(0xFF444444.toInt())
        mProgressDialogBuilder?.text(content)
        mProgressDialog = mProgressDialogBuilder?.build()
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                call.invoke()
            }
            false
        }
        mProgressDialog?.show()
    }

    /**
     * Can be called when no dialog is showing. Clearing the builder and the dialog makes the next
     * show build both from scratch.
     */
    fun dismissProgressDialog() {
        if (mProgressDialog != null) mProgressDialog?.dismiss()
        mProgressDialog = null
        mProgressDialogBuilder = null
    }
    /**
     * Lazily creates the shared list, so callers always get the same instance.
     */
    fun getdisposableList(): ArrayList<Disposable>? {
        if (disposables == null) disposables = ArrayList()
        return disposables
    }
    fun cancelSubmit(){
        // The flag is set before cancelling, so when videoCall.cancel() makes Retrofit call
        // onFailure, showError sees isCancel and shows no toast.
        isCancel=true
        val disposables = getdisposableList()
        disposables?.forEach {
            it?.run {
                try {
                    dispose()
                }catch (e :java.lang.Exception){
                }
            }
        }
        // Clearing the list after disposing keeps later cancels from touching old subscriptions;
        // exceptions from dispose and cancel are ignored.
        getdisposableList()?.clear()
        try{
            videoCall?.cancel()
        }catch (e:Exception){

        }

    }
    fun showError(activity: Activity?){
        // The toast appears only when the activity is still running and the user has not
        // cancelled.
        if(activity?.isFinishing==true||activity?.isDestroyed==true||isCancel){

        }else{
            com.fenralia.app.newsmodule.utils.ToastUtil.showToastCenter(activity,"网络异常，请检查网络")
        }

    }
    /**
     * First step of the video path: it fetches the catalog id and passes its data.feedback value
     * to uploadVideoToSubmit. A null activity makes it do nothing.
     */
    fun getCatalogIdToUploadVideo(
        activity: Activity?,
        category: String?,
        content: String?,
        contact: String,
        localMediaList: List<LocalMedia>?,
    ){
        isCancel=false
        activity?.run {
                DataInvokeUtil.getLanmeLorApi()?.catalogId?.compose(
                    TransUtils.fastJSonTransform(
                        CatalogResult::class.java
                    )
                )?.compose(RxUtils.schedulersTransformer())?.subscribe(object : Observer<CatalogResult> {
                        override fun onSubscribe(d: Disposable) {
                            getdisposableList()?.add(d)
                        }
                        // A failed catalog lookup ends the flow here: the dialog closes and the
                        // error toast appears unless the user cancelled.
                        override fun onError(e: Throwable) {
                           dismissProgressDialog()
                           showError(activity)
                        }
                        override fun onComplete() {

                        }

                        override fun onNext(t: CatalogResult) {
                            // A closing activity stops the flow before any upload starts, and the
                            // dialog is left as it is.
                            if(isFinishing||isDestroyed) return
                            uploadVideoToSubmit(activity,category,content,contact,t.data?.feedback,localMediaList)
                        }

                    })
            }
    }

   /**
    * Logs upload progress and outcome under the tag APPTAG; it does not change the dialog or any
    * state.
    */
   inner class UploadVideoFileCallback(var localMedia: LocalMedia) :
        ProgressRequestBody.UploadCallbacks {
        override fun onProgressUpdate(percentage: Int) {
            Log.w("APPTAG", "UploadVideoFileCallback->onProgressUpdate->progress:" + percentage)
        }

        override fun onError() {
            Log.w("APPTAG", "UploadVideoFileCallback->onError---")
        }

        override fun onFinish() {
            Log.w("APPTAG", "UploadVideoFileCallback->onFinish---")

        }
    }
    /**
     * Builds per-media file and progress-callback maps, sends them with the catalogId in one
     * multipart upload, and submits the returned path.
     */
    fun uploadVideoToSubmit(
        activity: Activity?,
        category: String?,
        content: String?,
        contact: String?,
        catalogId: String?,
        localMediaList: List<LocalMedia>?,
    ) {
      activity?.run {
          val fileHashMap = HashMap<LocalMedia, File>()
          val progressMap = HashMap<LocalMedia, ProgressRequestBody.UploadCallbacks>()
          localMediaList?.forEachIndexed { index, localMedia ->
              var mFile: File? = null
              // The File constructor throws on a null path; catching it leaves that media out of
              // both maps.
              try {
                  mFile =
                      File(if (TextUtils.isEmpty(localMedia.androidQToPath)) localMedia.path else localMedia.androidQToPath)
              } catch (e: Exception) {
                  e.printStackTrace()
              }
              mFile?.run {
                  fileHashMap[localMedia] = this
                  val uploadCallbacks: ProgressRequestBody.UploadCallbacks =
                      UploadVideoFileCallback(localMedia)
                  progressMap[localMedia] = uploadCallbacks
              }
          }
          val requestBodyMap = HashMap<String, RequestBody>()
          // A null catalog id is sent as an empty string, not left out.
          val catalogId = CrmsApi.convertToRequestBody(catalogId ?: "")
          requestBodyMap["catalogId"] = catalogId
          CrmsApi.getCrmsApi(activity)?.let {
              val call = it.mulFileUpload(
                  requestBodyMap,
                  CrmsApi.filesToMultipartBodyParts(fileHashMap, progressMap)
              )
              // Stored before enqueue so that cancelSubmit can cancel the call while it is in
              // flight.
              videoCall=call
              if (call != null) call.enqueue(object : Callback<MulFileUpload> {
                  override fun onResponse(
                      call: Call<MulFileUpload>,
                      response: Response<MulFileUpload>
                  ) {
                      if(activity?.isFinishing==true||activity?.isDestroyed==true)return
                      val mbody = response.body()
                      // Only a body with state 200 counts as success; anything else dismisses the
                      // dialog and shows the error.
                      if (mbody != null && mbody.state == 200) {
                          try {
                              var info: UploadResultFileInfo? = null
                              // only the last uploaded file is kept
                              mbody.data?.forEachIndexed { index, data ->
                                  val filePath =
                                      data?.previewDomain + data?.storageId + data?.resourceUrl
                                  info = UploadResultFileInfo(
                                      data?.contentSourceId,
                                      filePath,
                                      "",
                                      data?.contentSourceId
                                  )
                              }
                              // When the response has no data, info stays null, so the suggestion
                              // is submitted with no video_url.
                              sendSubmitSuggest(activity,category,content,contact,null,info?.path)
                          } catch (e: Exception) {
                              e.printStackTrace()
                              dismissProgressDialog()
                              showError(activity)
                          }
                      } else {
                          dismissProgressDialog()
                          showError(activity)
                      }
                  }

                  // Also called after videoCall.cancel(); in that case isCancel keeps showError
                  // silent.
                  override fun onFailure(call: Call<MulFileUpload>, t: Throwable) {
                      dismissProgressDialog()
                      showError(activity)
                  }
              })
          } ?: run {
              // When getCrmsApi returns null, no request is made; the dialog closes and a toast
              // asks the user to check the interface domain.
              dismissProgressDialog()
              com.fenralia.app.newsmodule.utils.ToastUtil.showToastCenter(activity,"请检查接口域名")
          }

      }

    }
}
