/*
 * Lets the user write a contribution as a title plus a rich-text HTML body, then passes both on to
 * AddInfoActivity. An `articleId` extra other than -1 switches it to editing: the existing
 * contribution is fetched through SpiderCmsApi and loaded into the fields. Media chosen in
 * PictureSelector comes back through onActivityResult, is shown in the editor as MediaPack items
 * and is uploaded. The activity is registered on EventBus from onCreate to onDestroy and closes
 * itself when a successful ContributeSuccess event arrives.
 */
package com.fenralia.app.appfactory.activity.contribute

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torvarex.richeditor.MediaPack
import com.torvarex.richeditor.RichEditorCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.uploadFile
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.message.ContributeDetail
import com.fenralia.app.model.ContributeSuccess
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataBean
import kotlinx.android.synthetic.main.activity_image_pick.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.UUID

class ImagePickActivity : BaseBackActivity(), RichEditorCallBack {

    /**
     * Read from the launching intent on first access; -1 means no existing contribution, and both
     * onCreate and the next button test for that value.
     */
    val articleId: Long by lazy {
        intent.getLongExtra("articleId", -1L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so EventBus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        setEditor()
        setClick()
        if (articleId != -1L) {
            getDetail(articleId)
        }
    }

    private fun setEditor() {
        mEditorView.setEditorCallback(this)
        //是否允许编辑器插入音频
        mEditorView.enableInsertAudio(false)
        mEditorView.editText.hint = "请输入正文"
        // The editor toolbar is visible only while the body text has focus.
        mEditorView.editText.setOnFocusChangeListener { v, hasFocus ->
            mEditorView.enableTooBar(hasFocus)
        }
    }

    private fun setClick() {
        text_next.setOnClickListener {
            if (canNext()) {
                val intent = Intent(this,AddInfoActivity::class.java)
                intent.putExtra("title",text_article_title.text.toString())
                intent.putExtra("content",mEditorView.htmlString)
                intent.putExtra("type",1)
                // For a new draft the extra is left out entirely, so the next screen sees no
                // articleId at all.
                if (articleId != -1L) {
                    intent.putExtra("articleId", articleId)
                }
                startActivity(intent)
            }
        }

        img_close.setOnClickListener {
            finish()
        }
    }

    /**
     * Checks the title first and then the body HTML, stopping with a toast at the first empty one;
     * returns true only when both are filled.
     */
    private fun canNext(): Boolean {
        if (TextUtils.isEmpty(text_article_title.text)) {
            toast(this,"请输入标题")
            return false
        }
        if (TextUtils.isEmpty(mEditorView.htmlString)) {
            toast(this,"请填入内容")
            return false
        }
        return true
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_image_pick
    }

    /**
     * The engine is a static field of PictureSelectionConfig, shared process-wide, so it is
     * created only when still unset; calling this from onResume sets it again if it has been
     * cleared.
     */
    fun setEngine() {
        if (PictureSelectionConfig.imageEngine == null) {
            PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine()
        }
    }

    override fun onResume() {
        super.onResume()
        setEngine()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread so finish() is safe; an event with success false leaves the
     * screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun submitSuccess(event: ContributeSuccess) {
        if (event.success) {
            finish()
        }
    }

    /**
     * Runs asynchronously; data is applied only when the HTTP call succeeded and the body's own
     * isSuccess is true, and every other outcome, including network failure, shows the same toast.
     */
    private fun getDetail(l: Long) {
        SpiderCmsApi.getSpiderCmsApi(this)
            .getContributeDetail(l).enqueue(object : Callback<BaseDataBean<ContributeDetail>> {

                override fun onResponse(call: Call<BaseDataBean<ContributeDetail>>, response: Response<BaseDataBean<ContributeDetail>>) {
                    if (response.isSuccessful && response.body()?.isSuccess == true) {
                        val detail = response.body()?.data
                        setUi(detail)
                    } else {
                        toast(this@ImagePickActivity, "未查询到相关数据")
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<ContributeDetail>>, t: Throwable) {
                    toast(this@ImagePickActivity, "未查询到相关数据")
                }
            })
    }

    /**
     * A null title or content leaves that field as it was, so a partial detail never clears what
     * the user sees.
     */
    private fun setUi(data: ContributeDetail?) {
        if (data != null) {
            val content = data.content
            if (content != null) {
                mEditorView.htmlString = content
            }
            val title = data.title
            if (title != null) {
                text_article_title.setText(title)
            }
        }
    }

    /**
     * Results are handled only when the intent carries data; request code 1 can insert several
     * items, code 2 only one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent != null) {
            when (requestCode) {
                1 -> {
                    val list: List<LocalMedia>? = PictureSelector.obtainMultipleResult(intent)

                    val listMediaPack: MutableList<MediaPack> = ArrayList<MediaPack>()
                    // 插入编辑器
                    if (list != null) {
                        for (localMedia in list) {
                            // The random id is the uploadId the editor later reports back through
                            // onMediaDeleted and onMediaReUpload.
                            val id = UUID.randomUUID().toString()
                            val filename = File(localMedia.path).name
                            val media = MediaPack(id, filename, localMedia.realPath, 2)
                            listMediaPack.add(media)
                            uploadFile(media)
                        }

                    }

                    mEditorView.refreshUploadMediaUI(listMediaPack)
                }
                2 -> {
                    // Only the first selected item is used; it gets type code 0 and keeps its
                    // duration.
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(intent)
                    // 插入编辑器
                    if (list.isNotEmpty()) {
                        val uploadId = UUID.randomUUID().toString()
                        val filename = File(list[0].path).name
                        val media = MediaPack(uploadId, filename, list[0].realPath, 0)
                        media.duration = list[0].duration
                        mEditorView.refreshUploadMediaUI(media)

                        uploadFile(media)
                    }
                }
            }
        }
    }

    /**
     * Deleting or re-uploading a media item in the editor triggers no action in this activity.
     */
    override fun onMediaDeleted(uploadId: String) {

    }

    override fun onMediaReUpload(uploadId: String) {

    }

}
