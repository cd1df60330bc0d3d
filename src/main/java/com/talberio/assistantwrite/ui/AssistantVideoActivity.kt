/*
 * Holds one chosen video in two fields: uploadId, the upload started for a device video, and
 * videoId, the id that save sends. A device pick starts FileUploadService under a fresh uid and
 * fills videoId only when onSuccess reports that uid. A library pick sets videoId at once. Every
 * new pick cancels the previous upload and clears both ids first, so callbacks for an older uid
 * fail the check in onSuccess and onFail.
 */
package com.talberio.assistantwrite.ui

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.internal.FileUploadService
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.manuscript.Manuscript
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta
import java.util.UUID

/**
 * Writes a video manuscript (type 5): a title and one video, picked from the device (uploaded to
 * the video service at once) or from the material library; saved as a draft once the video is in.
 */
class AssistantVideoActivity : BaseActivity() {
    private var uploadId: String? = null
    private var videoId: String? = null

    override fun setLayoutResId() = R.layout.activity_assistant_video

    override fun initBundleData() {}

    override fun initTheme() {
        findViewById<android.view.View>(R.id.videoTopBar).setBackgroundColor(color)
        for (id in intArrayOf(R.id.videoBack, R.id.videoTitleBar, R.id.videoSave)) findViewById<TextView>(id).setTextColor(topBarTextColor)
    }

    override fun initViewData() {
        findViewById<TextView>(R.id.videoBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.videoCover).setOnClickListener {
            val id = uploadId
            // When the current upload's entry in FileUploadService.uploads has status FAIL, a
            // cover tap passes its id to retry; otherwise the tap opens the picker for one video.
            if (id != null && FileUploadService.uploads[id]?.status == FileUploadService.Status.FAIL) retry(id)
            else MediaSelector.Builder(this).mediaType(Media.VIDEO).max(1).forResult(PICK_VIDEO).build()
        }
        findViewById<TextView>(R.id.videoSave).setOnClickListener { save() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val media = MediaSelector.obtainResult(data).firstOrNull()
        // A cancelled pick or another request code keeps the current video.
        if (requestCode != PICK_VIDEO || media == null) return
        uploadId?.let { cancel(it) }
        uploadId = null
        videoId = null
        val path = media.path
        // Only result code 12110 with a device path starts an upload; any other result is read as
        // a library pick, and one with no library data returns here.
        if (resultCode == 12110 && path != null) {
            val id = UUID.randomUUID().toString()
            uploadId = id
            val title = findViewById<EditText>(R.id.videoTitle).text.toString()
            // The upload title falls back to the file name when the title field is empty.
            FileUploadService.startService(this, id, path, media.displayName, title.ifEmpty { media.displayName }, "", "")
            // frame(0) has Glide draw the video's first frame as the cover.
            Glide.with(this).load(path).frame(0).into(findViewById<ImageView>(R.id.videoCover))
            findViewById<TextView>(R.id.videoState).text = "视频上传中"
        } else {
            val meta = media.netMedia ?: return
            // contentSourceId is preferred over the item's own id.
            videoId = meta.contentSourceId ?: meta.id
            Glide.with(this).load(meta.logo).into(findViewById<ImageView>(R.id.videoCover))
            findViewById<TextView>(R.id.videoState).text = meta.title
        }
    }

    override fun onSuccess(uid: String, meta: NetMediaMeta) {
        if (uid != uploadId) return
        videoId = meta.id
        findViewById<TextView>(R.id.videoState).text = "上传完成"
    }

    override fun onFail(uid: String, errorCode: Int) {
        if (uid != uploadId) return
        findViewById<TextView>(R.id.videoState).text = "上传失败，点击重试"
    }

    private fun save() {
        val title = findViewById<EditText>(R.id.videoTitle).text.toString()
        val id = uploadId
        // Checks run in order: title, then an unfinished current upload, then a video id. A device
        // video whose upload has not reported success leaves videoId null, so save refuses it.
        when {
            title.isEmpty() -> Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show()
            id != null && !isUploadFinished(id) ->
                Toast.makeText(this, "视频正在上传中，请等待上传完成或删除后重试！", Toast.LENGTH_SHORT).show()
            videoId == null -> Toast.makeText(this, "请选择视频", Toast.LENGTH_SHORT).show()
            else -> {
                val manuscript = Manuscript().apply {
                    type = 5
                    this.title = title
                    // A type 5 manuscript carries only its title and the video id.
                    video_id = videoId
                }
                showDialog()
                load { ArticleRepository.save(manuscript, UserManager(this).user.accessToken, false) } then {
                    dismissDialog()
                    Toast.makeText(this, if (it.state) "保存草稿成功!" else it.error?.description ?: "保存失败，网络异常！", Toast.LENGTH_SHORT).show()
                    if (it.state) finish()
                }
            }
        }
    }

    companion object {
        private const val PICK_VIDEO = 1
    }
}
