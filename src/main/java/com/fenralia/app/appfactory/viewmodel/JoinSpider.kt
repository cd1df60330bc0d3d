/*
 * Uploads each local image named in strings_path, then submits paramMap as a join request whose
 * outcome reaches viewModel.joinResultData. Each upload is a blocking multipart POST, and the
 * returned file URL is written into paramMap under the same key as the path, so paramMap is
 * changed in place. A failed upload posts null to joinResultData and stops before the submission.
 * The submission itself is asynchronous, and its result is handled by JoinSpiderObserver.
 */
package com.fenralia.app.appfactory.viewmodel

import android.content.Context
import android.util.Log

import com.quaroTo.TXReportManager
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

fun joinSpider(
    strings_path: Map<String, String>,
    userId: String,
    tenantid: String,
    host: String,
    viewModel: AuthViewModel,
    paramMap: java.util.HashMap<String, Any>,
    context: Context,
) {
    try {
            // Uploads run one at a time in the map's iteration order, and the first failure skips
            // the uploads after it.
            for ((k, v) in strings_path) {
                val file = File(v)
                val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
                val bodyBuilder = MultipartBody.Builder()
                bodyBuilder.setType(MultipartBody.FORM)
                bodyBuilder.addFormDataPart("request", file.name, fileBody)
                bodyBuilder.addFormDataPart("userId", userId)
                bodyBuilder.addFormDataPart("tenantId", tenantid)
                val requestBody = bodyBuilder.build()
                val requestBuilder = Request.Builder()
                    .url("${host}/utils/fileStorage/client/upload/file")//地址
                    .post(requestBody)//添加请求体

                // execute() is synchronous and blocks the calling thread until the server answers
                // or an IOException is thrown, which the outer catch handles.
                val imageResponse: Response =
                    DataInvokeUtil.getClient().newCall(requestBuilder.build()).execute()
                val data = imageResponse.body()?.string()
                try {
                    Log.w(viewModel.TAG, "image data $data")
                    val json = JSONObject(data)
                    val success = json.getBoolean("success")
                    if (success) {
                        val jsonArray: JSONArray = json.getJSONArray("data")
                        // Only the first array entry is used, and its URL is trimmed; for example,
                        // {"success":true,"data":[{"fileUrl":" a.jpg "}]} stores "a.jpg" under k,
                        // replacing the local path.
                        val imgPath = jsonArray.getJSONObject(0).getString("fileUrl")
                        paramMap[k] = imgPath.trim()
                    } else {
                        ToastUtil.show(context, "网络异常，请检查网络")
                        viewModel.joinResultData.postValue(null)
                        // Returning here skips the submission, so a failed attempt posts exactly
                        // one null.
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.show(context, "网络异常，请检查网络")
                    viewModel.joinResultData.postValue(null)
                    return
                }
            }
        // Reached only when every upload succeeded; with an empty strings_path, paramMap is
        // submitted unchanged.
        TXReportManager.getInstance().submit_info()
        // Work runs on the IO scheduler and results are delivered on the main thread, so the
        // observer's toasts and LiveData posts happen there.
        DataInvokeUtil.getLanmeLorApi().joinSpider(paramMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(JoinSpiderObserver(viewModel, context))
    } catch (e: Exception) {
        e.printStackTrace()
        // This runs on the worker thread, so the toast is posted to the main thread.
        android.os.Handler(android.os.Looper.getMainLooper()).post { ToastUtil.show(context, "网络异常，请检查网络") }
        // postValue can be called from any thread, so it needs no handler.
        viewModel.joinResultData.postValue(null)
    }
}
