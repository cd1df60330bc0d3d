/*
 * Collects a post's text and media, uploads the media files in one multipart request, then sends
 * the post's JSON with the returned file addresses. The medias list is shared by the picker
 * result, the delete button and the submit path, and the grid adapter draws it directly.
 * refreshCover rewrites the image entries so that only the one at index 0 is flagged as the cover.
 * The submitting flag blocks a second 发布 tap until an upload or save fails, and a successful save
 * closes the screen.
 */
package com.fenralia.app.quanzi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.quanzi.adapter.FaBuDongTaiImageItemProvider
import com.fenralia.app.quanzi.adapter.FaBuDongTaiVideoItemProvider
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiImageBean
import com.fenralia.app.quanzi.model.FaBuDongTaiVideoBean
import com.fenralia.app.user.model.UserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.pictureselector.GlideEngine
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * 发布动态: the text of a new circle post with up to nine pictures or one video (the first picture
 * is the cover). On 发布 the files are uploaded, then the post is saved (api/circleDynamic/save).
 */
class FaBuDongTaiActivity : BaseBackActivity() {
    private val medias = ArrayList<FaBuDongTaiBean>()
    /**
     * The adapter holds the medias list itself. View type 4 routes video entries and type 2 routes
     * image entries to the two registered providers.
     */
    private val mediaAdapter = object : MultipleItemRvAdapter<FaBuDongTaiBean, BaseViewHolder>(medias) {
        init {
            finishInitialize()
        }

        override fun getViewType(t: FaBuDongTaiBean?): Int = if (t is FaBuDongTaiVideoBean) 4 else 2

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(FaBuDongTaiImageItemProvider())
            mProviderDelegate.registerProvider(FaBuDongTaiVideoItemProvider())
        }
    }
    /**
     * Set on the first accepted submit and cleared only by failed(); on success the activity
     * finishes instead.
     */
    private var submitting = false

    override fun getLayoutResID(): Int = R.layout.activity_fabu_dongtai

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布动态")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview_media)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        mediaAdapter.bindToRecyclerView(recyclerView)
        mediaAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                // After a removal the cover flag is recomputed, so the new first picture becomes
                // the cover.
                medias.removeAt(position)
                refreshCover()
            }
        }
        findViewById<TextView>(R.id.tv_add_image).setOnClickListener { pick(PictureMimeType.ofImage(), REQUEST_IMAGE) }
        findViewById<TextView>(R.id.tv_add_video).setOnClickListener { pick(PictureMimeType.ofVideo(), REQUEST_VIDEO) }
        findViewById<TextView>(R.id.tv_fabu).setOnClickListener { submit() }
    }

    private fun pick(mimeType: Int, requestCode: Int) {
        val hasVideo = medias.any { it is FaBuDongTaiVideoBean }
        // Pictures and a video never mix: any video blocks further picks, and a video pick is
        // refused while pictures are present.
        if (hasVideo || (requestCode == REQUEST_VIDEO && medias.isNotEmpty())) {
            toast(this, "图片和视频不能同时发布")
            return
        }
        // Pictures may fill the remaining slots, so 4 already chosen leaves maxSelectNum at 5. A
        // video pick is limited to one file.
        val max = if (requestCode == REQUEST_VIDEO) 1 else MAX_IMAGES - medias.size
        if (max <= 0) {
            toast(this, "最多选择${MAX_IMAGES}张图片")
            return
        }
        PictureSelector.create(this).openGallery(mimeType).imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(max).forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data and changes nothing. For a video only the first picked
        // item is kept.
        if (data == null) return
        val picked = PictureSelector.obtainMultipleResult(data) ?: return
        when (requestCode) {
            REQUEST_IMAGE -> picked.forEach { medias.add(FaBuDongTaiImageBean(it, false)) }
            REQUEST_VIDEO -> if (picked.isNotEmpty()) medias.add(FaBuDongTaiVideoBean(picked[0], null))
        }
        refreshCover()
    }

    /** The first picture carries the cover label. */
    private fun refreshCover() {
        for (i in medias.indices) {
            val media = medias[i]
            // Entries are replaced with a new bean rather than edited, and the grid is redrawn
            // afterwards.
            if (media is FaBuDongTaiImageBean) medias[i] = FaBuDongTaiImageBean(media.localMedia, i == 0)
        }
        mediaAdapter.notifyDataSetChanged()
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // Text alone or media alone is enough. A post with neither is refused before the
        // submitting guard is touched.
        if (TextUtils.isEmpty(content) && medias.isEmpty()) {
            toast(this, "请输入内容")
            return
        }
        if (submitting) return
        submitting = true
        // Without media the upload is skipped, and the post is saved with empty image and video
        // lists.
        if (medias.isEmpty()) {
            save(content, emptyList())
            return
        }
        // realPath is used when present and path when it is null; the files follow the order of
        // medias.
        val files = medias.map { File(it.localMedia.realPath ?: it.localMedia.path) }
        CrmsApi.getCrmsApi(this).revealFileUpload(HashMap(), VMSApi.filesToMultipartBodyParts(files))
            .enqueue(object : Callback<MulFileUpload> {
                override fun onResponse(call: Call<MulFileUpload>, response: Response<MulFileUpload>) {
                    val body = response.body()
                    // The save runs only when the server returns state 200 and one record per file
                    // sent, so three pictures need three records. Anything else counts as an
                    // upload failure.
                    if (body != null && body.state == 200 && body.data != null && body.data.size == files.size) {
                        save(content, body.data)
                    } else {
                        failed("上传失败")
                    }
                }

                override fun onFailure(call: Call<MulFileUpload>, t: Throwable) {
                    failed("上传失败")
                }
            })
    }

    private fun save(content: String, uploaded: List<MulFileUpload.DataBean>) {
        val param = JSONObject()
        param.put("content", content)
        param.put("type", "0")
        param.put("authorId", UserInfo.getUserInfo(this).spider_userid ?: "") // the author, as the circle's other calls name them
        val images = JSONArray()
        val videos = JSONArray()
        for (file in uploaded) {
            // Each file's public address is previewDomain + storageId + resourceUrl. For a video,
            // the poster uses the keyFrame part in place of resourceUrl.
            val url = file.previewDomain + file.storageId + file.resourceUrl
            // Because media never mix, either every uploaded file goes to videoInfo or every one
            // goes to imageInfo.
            if (medias.any { it is FaBuDongTaiVideoBean }) {
                val video = JSONObject().put("poster", file.previewDomain + file.storageId + file.keyFrame)
                video.put("formats", JSONArray().put(JSONObject().put("url", url)))
                videos.put(video)
            } else {
                images.put(JSONObject().put("path", url))
            }
        }
        // Both lists are sent as JSON strings with their counts, so a text-only post sends "[]"
        // and 0 for each.
        param.put("imageInfo", images.toString()).put("imageNum", images.length())
        param.put("videoInfo", videos.toString()).put("videoNum", videos.length())
        // The logo is the first picture's address, or else the video's poster; a text-only post
        // sends no logo.
        when {
            images.length() > 0 -> param.put("logo", images.getJSONObject(0).getString("path"))
            videos.length() > 0 -> param.put("logo", videos.getJSONObject(0).getString("poster"))
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), param.toString())
        SpiderCmsLowApi.getSpiderCmsLowApi(this).submitDongTai(body, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<JSONObject>> {
                override fun onResponse(call: Call<BaseDataBean<JSONObject>>, response: Response<BaseDataBean<JSONObject>>) {
                    // A missing body and an unsuccessful result both count as a failed save.
                    if (response.body()?.isSuccess == true) {
                        toast(this@FaBuDongTaiActivity, "发布成功")
                        finish()
                    } else {
                        failed("发布失败")
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<JSONObject>>, t: Throwable) {
                    failed("发布失败")
                }
            })
    }

    /**
     * Clearing submitting lets the user tap 发布 again. The toast is skipped once the activity is
     * finishing.
     */
    private fun failed(message: String) {
        submitting = false
        if (!isFinishing) toast(this, message)
    }

    companion object {
        private const val REQUEST_IMAGE = 1
        private const val REQUEST_VIDEO = 2
        private const val MAX_IMAGES = 9

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FaBuDongTaiActivity::class.java))
        }
    }
}
