/*
 * Lets the user enter a title and pick a video for a contribution, uploads the video, and then
 * opens AddInfoActivity with the title, the remote path and the video id. When an articleId extra
 * is present, it first loads that contribution and fills in the title, remotePath, videoAudioId
 * and poster, so Next can skip the upload. remotePath and videoAudioId are shared state: getDetail
 * or a successful upload sets them, and picking a new video clears them. EventBus registration
 * runs from onCreate to onDestroy, and a successful ContributeSuccess event closes the screen.
 */
package com.fenralia.app.appfactory.activity.contribute

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import cc.cloudist.acplibrary.ACProgressFlower

import com.bumptech.glide.Glide
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.message.ContributeDetail
import com.fenralia.app.model.ContributeSuccess
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils
import com.fenralia.app.quanzi.model.BaseDataBean

import java.io.File

import kotlinx.android.synthetic.main.activity_video_pick.*

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoPickActivity : BaseBackActivity() {

    // 修改稿件ID
    val articleId: Long by lazy {
        // A value of -1 means no articleId extra was passed, so this is a new contribution rather
        // than an edit. Every check below compares against -1L.
        intent.getLongExtra("articleId", -1)
    }
    /**
     * A non-empty value means the video already exists remotely, so Next goes straight to
     * AddInfoActivity without uploading.
     */
    var remotePath: String = ""
    var videoAudioId: String = ""
    val mediaSelectUtils by lazy { PictureAndVideoSelectUtils(this, 1) }
    /**
     * Shown only while uploadVideo runs, and dismissed in both of its callbacks.
     */
    val dialog by lazy {
        ACProgressFlower.Builder(this).direction(100).bgColor(0xFF555555.toInt())
                .bgAlpha(0.9f).sizeRatio(0.2f).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_video_pick
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE;
    }

    override fun getFitSystemWindow(): Boolean {
        return false;
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        img_pick.setOnClickListener {
            // Clears the previous local selection before the picker opens, so isCanNext only
            // accepts a video chosen in this pick.
            mediaSelectUtils.videoList.clear()
            mediaSelectUtils.checkPermission(2, this)
            img_pick.postDelayed({
                img_pick.setImageDrawable(getDrawable(R.drawable.icon_video_pick_contribute))
            }, 500)
        }
        img_close.setOnClickListener { finish() }
        text_next.setOnClickListener {
            // The video is already remote, so only the title is checked, and the return skips
            // isCanNext and the upload.
            if (!TextUtils.isEmpty(remotePath)) {

                if (!TextUtils.isEmpty(text_article_title.text)) {
                    toAddinfoActivity(remotePath, videoAudioId)
                } else toast(this, "请输入标题")
                return@setOnClickListener
            }
            if (isCanNext()) {
                dialog.show()
                uploadVideo()
            }
        }
        // In edit mode, the existing contribution is fetched to prefill the screen.
        if (articleId != -1L) getDetail(articleId)
    }

    // 投稿成功后关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun submitSuccess(event: ContributeSuccess) {
        if (event.success) finish()
    }


    private fun getDetail(l: Long) {
        SpiderCmsApi.getSpiderCmsApi(this).getContributeDetail(l).enqueue(
                object : retrofit2.Callback<BaseDataBean<ContributeDetail?>> {
                    override fun onResponse(
                            call: Call<BaseDataBean<ContributeDetail?>>,
                            response: Response<BaseDataBean<ContributeDetail?>>
                    ) {
                        // Both the HTTP status and the body's isSuccess flag must pass; otherwise
                        // the same toast appears as for a network failure.
                        if (response.isSuccessful && response.body()?.isSuccess == true) {
                            setUi(response.body()?.data)
                        } else {
                            toast(this@VideoPickActivity, "未查询到相关数据")
                        }
                    }

                    override fun onFailure(call: Call<BaseDataBean<ContributeDetail?>>, t: Throwable) {
                        toast(this@VideoPickActivity, "未查询到相关数据")
                    }
                }
        )
    }

    private fun setUi(data: ContributeDetail?) {
        data?.let {
            text_article_title.setText(it.title)
            // Takes the first format of the first video, and any missing level gives "". With an
            // empty value, Next requires a newly picked video and uploads it.
            remotePath = it.videoSimpleDtos?.getOrNull(0)?.formats?.getOrNull(0)?.url?.toString() ?: ""
            videoAudioId = it.videoSimpleDtos?.getOrNull(0)?.videoId?.toString() ?: ""
            Glide.with(this).load(it.videoSimpleDtos?.getOrNull(0)?.poster).into(img_pick)
        }
    }

    private fun uploadVideo( ) {

        val fileList = ArrayList<File>()
        // Only the first selected video is sent. isCanNext has already checked that the list is
        // not empty.
        fileList.add(File(mediaSelectUtils.videoList[0].localMedia.realPath))

        // The map is empty, so the request carries only the file parts.
        val mapRaw = HashMap<String, RequestBody>()

        CrmsApi.getCrmsApi(this).revealFileUpload(mapRaw, VMSApi.filesToMultipartBodyParts(fileList)).enqueue(object : Callback<MulFileUpload?> {
            override fun onResponse(call: Call<MulFileUpload?>, response: Response<MulFileUpload?>) {
                // Dismissing first closes the dialog whichever branch follows.
                dialog.dismiss()
                try {
                    if (response.body()?.state == 200) {
                        response.body()!!.data?.let {

                            // Concatenates the three parts with no separator, for example "a/" +
                            // "b" + "/c" gives "a/b/c". Storing it lets a later Next press, after
                            // returning from AddInfoActivity, skip re-uploading.
                            remotePath = it[0].previewDomain + it[0]?.storageId + it[0]?.resourceUrl
                            videoAudioId = it[0].contentSourceId
                            toAddinfoActivity(remotePath, videoAudioId)
                        }
                    } else toast(this@VideoPickActivity, "上传失败")
                } catch (ignored: Exception) {
                    // An empty data list makes it[0] throw, which lands here with the same failure
                    // toast.
                    toast(this@VideoPickActivity, "上传失败")
                }
            }

            override fun onFailure(call: Call<MulFileUpload?>, t: Throwable) {
                dialog.dismiss()
                toast(this@VideoPickActivity, "上传失败")
            }
        })
    }

    private fun toAddinfoActivity(videoPath: String, videoAudioId: String) {
        val intent = Intent(this, AddInfoActivity::class.java)
        intent.putExtra("type", 5)
        intent.putExtra("title", text_article_title.text.toString())
        intent.putExtra("videoId", videoAudioId)
        intent.putExtra("videoPath", videoPath)
        // The id is forwarded only when editing, so AddInfoActivity receives it only in that case.
        if (articleId != -1L) {
            intent.putExtra("articleId", articleId)
        }
        startActivity(intent)
    }

    fun isCanNext(): Boolean {
        if (TextUtils.isEmpty(text_article_title.text)) {
            toast(this, "请输入标题")
            return false
        }
        if (mediaSelectUtils.videoList.isEmpty()) {
            toast(this, "请选择视频")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true result means the helper handled this request. Any other request goes to super.
        if (mediaSelectUtils.onActivityResult(requestCode, resultCode, data)) {
            val videoList = mediaSelectUtils.videoList
            if (videoList.isNotEmpty()) {
                // A newly picked local video replaces any remote one, so the next Next press
                // uploads it.
                remotePath = ""
                videoAudioId = ""
                Glide.with(this).load(videoList[0].localMedia.path).into(img_pick)
            }

        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
