/*
 * Edits a picture group held in the adapter's localImageMediaBeans, the list that both the screen
 * and save read. The add button opens MediaSelector for up to nine pictures. onActivityResult
 * turns each pick into a bean: device pictures are marked UPLOADING and sent through upload,
 * library pictures are COMPLETE with their logo URL. A replace starts in onUploadMedia, which
 * remembers the bean in replacing and opens the picker for one picture; the result takes that
 * bean's slot. save checks the list, builds the manuscript's images and HTML content from the
 * beans in order, and saves it through ArticleRepository.
 */
package com.talberio.assistantwrite.ui

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.AssistantPhotoGroupWriteAdapter
import com.talberio.assistantwrite.interfaces.PhotoAdapterListener
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.bean.LocalImageMediaBean
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.MeidaRepository
import com.talberio.repository.model.manuscript.Manuscript
import com.zalsatia.photo.manager.bean.Media
import java.io.File
import java.util.UUID

/**
 * Writes a picture group (manuscript type 2): a title and pictures, each with its description,
 * in an order the author sets; local pictures are uploaded to the file storage as they are
 * added, and the group is saved as a draft.
 */
class AssistantPhotoGroupActivity : BaseActivity(), PhotoAdapterListener {
    private lateinit var adapter: AssistantPhotoGroupWriteAdapter
    /**
     * The bean awaiting a replacement; set by onUploadMedia and cleared once a replace result
     * arrives.
     */
    private var replacing: LocalImageMediaBean? = null

    override fun setLayoutResId() = R.layout.activity_assistant_photo_group

    override fun initBundleData() {}

    override fun initTheme() {
        findViewById<android.view.View>(R.id.groupTopBar).setBackgroundColor(color)
        for (id in intArrayOf(R.id.groupBack, R.id.groupTitleBar, R.id.groupSave)) findViewById<TextView>(id).setTextColor(topBarTextColor)
    }

    override fun initViewData() {
        adapter = AssistantPhotoGroupWriteAdapter(this, this)
        findViewById<RecyclerView>(R.id.groupList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.groupList).adapter = adapter
        findViewById<TextView>(R.id.groupBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.groupAdd).setOnClickListener {
            MediaSelector.Builder(this).mediaType(Media.IMAGE).max(9).forResult(PICK_IMAGES).build()
        }
        findViewById<TextView>(R.id.groupSave).setOnClickListener { save() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val medias = MediaSelector.obtainResult(data)
        // An empty result, as from a cancelled pick, or an unknown request code changes nothing.
        if (medias.isEmpty() || (requestCode != PICK_IMAGES && requestCode != PICK_REPLACE)) return
        val beans = medias.map { media ->
            LocalImageMediaBean().apply {
                this.media = media
                fileUrl = media.path ?: media.netMedia?.logo
                // fileUrl starts as the local path and becomes the uploaded URL once upload
                // succeeds.
                status = if (media.path != null) LocalImageMediaBean.Status.UPLOADING else LocalImageMediaBean.Status.COMPLETE
            }
        }
        val old = replacing
        // Only the first picked bean takes the old one's slot, keeping its description; if the old
        // bean is no longer in the list, the list stays as it is.
        if (requestCode == PICK_REPLACE && old != null) {
            val index = adapter.localImageMediaBeans.indexOf(old)
            if (index >= 0) adapter.localImageMediaBeans[index] = beans[0].apply { describe = old.describe }
            replacing = null
        } else {
            adapter.localImageMediaBeans.addAll(beans)
        }
        adapter.notifyDataSetChanged()
        // Each device picture gets its own upload; library pictures need none.
        beans.filter { it.status == LocalImageMediaBean.Status.UPLOADING }.forEach { upload(it) }
    }

    private fun upload(bean: LocalImageMediaBean) {
        val url = AppConfigManager.getInstance().get().host.spider + "/utils/fileStorage/upload/file"
        // A bean without a device path cannot be uploaded and keeps its status.
        val path = bean.media?.path ?: return
        // Set again here because onReUpload arrives with a FAIL bean.
        bean.status = LocalImageMediaBean.Status.UPLOADING
        adapter.notifyDataSetChanged()
        load {
            MeidaRepository.upload(this, url, UserManager(this).get().accessToken, File(path), UUID.randomUUID().toString())
        } then {
            // Success needs both the success flag and state 200; the first entry of data is taken
            // as the file URL.
            if (it.success && it.state == 200) {
                bean.fileUrl = it.data[0] as String
                bean.status = LocalImageMediaBean.Status.COMPLETE
            } else {
                bean.status = LocalImageMediaBean.Status.FAIL
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onReUpload(bean: LocalImageMediaBean) = upload(bean)

    override fun onUploadMedia(bean: LocalImageMediaBean) {
        replacing = bean
        MediaSelector.Builder(this).mediaType(Media.IMAGE).max(1).forResult(PICK_REPLACE).build()
    }

    override fun onDelete() {}

    private fun save() {
        val title = findViewById<EditText>(R.id.groupTitle).text.toString()
        val beans = adapter.localImageMediaBeans
        // Checks run in order: title, at least one picture, then every picture COMPLETE. A single
        // UPLOADING or FAIL bean blocks the save until it finishes or is removed.
        when {
            title.isEmpty() -> Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show()
            beans.isEmpty() -> Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show()
            beans.any { it.status != LocalImageMediaBean.Status.COMPLETE } ->
                Toast.makeText(this, "当前有上传未完成都照片，请等待上传完成或删除后重试！", Toast.LENGTH_SHORT).show()
            else -> {
                val manuscript = Manuscript().apply {
                    type = 2
                    this.title = title
                    images = beans.map { Manuscript.Image(it.fileUrl) }.toMutableList()
                    // Each picture becomes an img paragraph followed by a paragraph of its
                    // HTML-escaped description, in list order. A null description gives an empty
                    // paragraph, and "a<b" is written as "a&lt;b".
                    content = beans.joinToString("") { "<p><img src=\"${it.fileUrl}\" /></p><p>${android.text.TextUtils.htmlEncode(it.describe.orEmpty())}</p>" }
                }
                showDialog()
                // The dialog stays up until the answer; only a successful save closes the screen,
                // so a failed one keeps the edits.
                load { ArticleRepository.save(manuscript, UserManager(this).user.accessToken, false) } then {
                    dismissDialog()
                    Toast.makeText(this, if (it.state) "保存草稿成功!" else it.error?.description ?: "保存失败，网络异常！", Toast.LENGTH_SHORT).show()
                    if (it.state) finish()
                }
            }
        }
    }

    companion object {
        private const val PICK_IMAGES = 1
        private const val PICK_REPLACE = 2
    }
}
