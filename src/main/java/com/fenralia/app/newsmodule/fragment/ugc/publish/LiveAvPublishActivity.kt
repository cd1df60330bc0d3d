/*
 * Lets the user finish and publish a short video by showing a cover image and collecting a title,
 * a topic and an optional location, then uploading the video and cover before posting the entry.
 * In onCreate the cover comes either from a frame grabbed out of the video (local camera) or from
 * a path passed in the intent. Pressing publish starts uploadVideo and uploadImage side by side.
 * Each one stores its remote URL and sets its flag, and whichever finishes second calls publish,
 * which sends the form to saveShortVideo. Upload failures re-enable the publish button and dismiss
 * the progress dialog so the user can retry.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.cloudist.acplibrary.ACProgressFlower

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.search.core.PoiInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torvarex.ugc.IUGCSDKProvider
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.load
import com.fenralia.app.then
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoLocationActivity
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.fenralia.app.newsmodule.fragment.ugc.MediaScanner
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.util.ProxyUtil
import com.utils.PopKit

import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject
import org.xutils.common.util.MD5

/**
 * Implements ICatalogListener so the topic list adapter can report the user's pick back through
 * onCatalog.
 */
class LiveAvPublishActivity : SwipeBackFragmentActivity(), ICatalogListener {

    var logoPath: String? = null
    var videoPath: String? = null
    /**
     * Filled from the "data" field of a successful upload response, and later sent by publish as
     * tip_image and video_url.
     */
    var remoteImage: String? = null
    var remoteVideo: String? = null
    /**
     * Completion flags for the two uploads. Each upload clears its own flag when it starts and
     * sets it on success, and publish runs only once both are true.
     */
    var videoOver = false
    var imageOver = false
    var selectedCatalog: CmsCatalog? = null
    private var dialog: ACProgressFlower? = null
    /**
     * Chooses where the cover comes from. When true, a frame of the video is grabbed and saved.
     * When false, the cover path and duration are read from the intent.
     */
    var isLocalCamera: Boolean = false
    /**
     * Duration in milliseconds, read from the intent in the non-camera case. Zero means unknown,
     * which makes publish read the duration from the video file.
     */
    var videoDuration = 0L

    override fun getLayoutResID(): Int {
        return R.layout.activity_liteav_publish
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoPath = intent.extras?.getString("key_video_editer_path")
        intent.extras?.let {
            isLocalCamera = it.getBoolean("local_camera")
        }
        if (isLocalCamera) {
            // Glide's frame option takes microseconds, so 1000000 picks the frame at one second
            // into the video.
            val requestOptions = RequestOptions().frame(1000000).centerCrop()
            Glide.with(this)
                    .asBitmap()
                    .load(videoPath)
                    .apply(requestOptions)
                    .listener(
                            object : RequestListener<Bitmap> {
                                override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false leaves the failure to Glide's normal
                                    // handling of the target view.
                                    return false
                                }

                                override fun onResourceReady(
                                        resource: Bitmap,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    // Writes the decoded frame to disk and points logoPath at it.
                                    // Until that finishes logoPath stays null, and uploadImage
                                    // stops at its existence check.
                                    saveBitmap(resource)
                                    return false
                                }
                            }
                    )
                    .into(findViewById<ImageView>(R.id.logo))
        } else {
            // In this branch the cover path arrives ready-made, so no frame extraction or saving
            // is done.
            logoPath = intent.extras?.getString("coverpath")
            intent.extras?.let {
                videoDuration = it.getLong("duration")
            }
            Glide.with(this)
                    .load(logoPath)
                    .into(findViewById<ImageView>(R.id.logo))
        }
        val params = findViewById<RelativeLayout>(R.id.titleBar).layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the title bar down by one and a half status bar heights. For example, a 24 px
        // status bar gives a 36 px top margin.
        params.topMargin = (StatusBarUtil.getStatusBarHeight(this) * 1.5).toInt()
        findViewById<RelativeLayout>(R.id.titleBar).layoutParams = params

        dialog = ACProgressFlower.Builder(this)
                .direction(100)
                .bgColor(Color.parseColor("#ffffff"))
                .bgAlpha(1.0f)
                .sizeRatio(0.18f)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY)
                .build()
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        catalogAdapter = LiteCmsCatalogListAdapter(this, this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = catalogAdapter
        // Toggles the topic list. The keyboard is hidden before the list slides in.
        findViewById<TextView>(R.id.hotSelected).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.hotListLayout).visibility == View.VISIBLE) {
                close()
            } else {
                hintKeyBoard()
                open()
            }
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // Only the confirm choice closes the screen. Cancel runs an empty action and just
            // dismisses the dialog.
            PopKit.chose(this, "是否退出发布?", "退出后视频编辑内容将无法保存",
                    PopKit.ChoseItem("取消", Color.parseColor("#333333")) {

                    },
                    PopKit.ChoseItem("确认", Color.parseColor("#4ca9f7")) {
                        finish()
                    })
        }
        findViewById<TextView>(R.id.logoChose).setOnClickListener {
            openPhoto()
        }
        findViewById<LinearLayout>(R.id.locationLayout).setOnClickListener {
            // The location picker is started only after location permission is granted.
            PermissionUtil.invokeLocationPermission(this, object : IPermissionsAgree {
                override fun onAgree() {
                    // 选择位置，结果在 onActivityResult 中以 12358 返回
                    startActivityForResult(Intent(this@LiveAvPublishActivity, BaoLiaoLocationActivity::class.java), 12358)
                }
            })
        }
        findViewById<ImageView>(R.id.locationCancel).setOnClickListener {
            // Clears the chosen place and restores the placeholder text. Because mPoiInfo is now
            // null, every isSelected below becomes false.
            mPoiInfo = null
            findViewById<TextView>(R.id.location).text = "我在哪里"
            findViewById<ImageView>(R.id.locationIco).isSelected = mPoiInfo != null
            findViewById<TextView>(R.id.location).isSelected = mPoiInfo != null
            findViewById<ImageView>(R.id.locationCancel).isSelected = mPoiInfo != null
        }
        // Loads the topics at startup so that a default topic can be preselected before the user
        // presses publish.
        getCmsCatalogList()
        findViewById<FrameLayout>(R.id.publish).setOnClickListener {
            val title = findViewById<EditText>(R.id.titleView).text.toString()
            // A title made only of whitespace counts as empty.
            if (title.isBlank()) {
                ToastUtil.showCustomView(this, "视频标题不能为空")
                return@setOnClickListener
            }
            // This check only blocks publishing before the topic list has loaded, or when it came
            // back empty, because loading preselects the first entry.
            if (selectedCatalog == null) {
                ToastUtil.showCustomView(this, "话题不能为空")
                return@setOnClickListener
            }
            dialog?.show()
            dialog?.setCanceledOnTouchOutside(false)
            // Disabling the button prevents a second tap from starting another pair of uploads
            // while these run.
            findViewById<FrameLayout>(R.id.publish).isEnabled = false
            // Both uploads are started together, and the order in which they finish does not
            // matter because each checks both flags.
            uploadVideo(videoPath)
            uploadImage(logoPath)
        }
        findViewById<TextView>(R.id.saveVideo).setOnClickListener {
            PopKit.chose(this, null, "是否将此作品保存至手机？",
                    PopKit.ChoseItem("不保存", Color.parseColor("#333333")) {

                    },
                    PopKit.ChoseItem("保存", Color.parseColor("#333333")) {
                        // A local camera recording is already a file, so it only needs to be
                        // registered with the media scanner. Other videos are handed to the
                        // provider found through ARouter, and nothing happens if none is
                        // registered.
                        if (isLocalCamera) {
                            MediaScanner(this).scanFile(CameraToolsKt.file, null)
                        } else {
                            ARouter.getInstance().navigation(IUGCSDKProvider::class.java)?.let {
                                it.saveVideoToDCIM(this, videoPath, videoDuration, logoPath)
                            }
                        }
                    })
        }
    }

    /**
     * The place picked in the location screen. When it is null, publish sends no location field.
     */
    var mPoiInfo: PoiInfo? = null


    private fun hintKeyBoard() { //拿到InputMethodManager
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager //如果window上view获取焦点 && view不为空
        if (imm.isActive && currentFocus != null) { //拿到view的token 不为空
            if (currentFocus!!.windowToken != null) { //隐藏软键盘
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        0)
            }
        }
    }

    /**
     * The request code 1 passed to forResult is matched in onActivityResult, where the first
     * picked image becomes the cover.
     */
    private fun openPhoto() {
        PictureSelector.create(this) //参数很多，根据需要添加
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine()) //外部传入图片加载引擎
                .imageSpanCount(3) // 每行显示个数
                .enableCrop(false) // 是否裁剪
                .cropCompressQuality(70) // crop压缩质量
                .compress(true) // 是否压缩
                .minimumCompressSize(800) // 最小压缩大小
                .isGif(false) // 是否显示Gif
                .previewImage(false) // 是否可预览图片
                .isCamera(true)  // 是否显示拍照按钮
                .selectionMode(PictureConfig.SINGLE) // PictureConfig.SINGLE 单选 或者 PictureConfig.MULTIPLE 多选
                .forResult(1) // 结果回调 onActivityResult code
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key by returning true, so leaving the screen only happens through the
        // confirm dialog, the same way the back button works.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PopKit.chose(this, "是否退出发布?", "退出后视频编辑内容将无法保存",
                    PopKit.ChoseItem("取消", Color.parseColor("#333333")) {

                    },
                    PopKit.ChoseItem("确认", Color.parseColor("#4ca9f7")) {
                        finish()
                    })
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        // Puts the frame under the app's external files directory, in a camera folder, named by
        // the current time in milliseconds.
        if (bitmap == null)
            return
        val sdcardDir = getExternalFilesDir(null)
        if (sdcardDir == null) {
            Log.e(TAG, "sdcardDir is null")
            return
        }
        val dirFile = File(sdcardDir.toString() + File.separator + "camera")
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val file = File(dirFile, System.currentTimeMillis().toString() + ".jpg")
        // The JPEG is written inside load, and its result is passed to then, which records the
        // path only after the file has been written.
        load {
            file.outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            file
        }.then {
            logoPath = file.absolutePath
        }
    }

    private fun getCmsCatalogList() {
        DataInvokeUtil.getLanmeLorApi().getCmsCatalogList(31)
                .compose(TransUtils.fastJSonTransform(CmsCatalogListResult::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe({
                    // The first topic is relabelled as the "no topic" choice and selected by
                    // default. On an empty list nothing is preselected, and selectedCatalog stays
                    // null.
                    if (it.data.meta.isNotEmpty()) {
                        it.data.meta[0].name = "不选择话题"
                        selectedCatalog = it.data.meta[0]
                    }
                    catalogAdapter?.setData(it.data.meta)
                }, {
                    it.printStackTrace()
                })
    }

    var catalogAdapter: LiteCmsCatalogListAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, for example when a picker is backed out of, changes nothing.
        if (data != null) {
            when (requestCode) {
                1 -> {
                    // Single selection mode means only the first entry is used.
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.isNotEmpty()) {
                        logoPath = list[0].path
                        // Skipping both caches makes Glide decode the newly picked file instead of
                        // showing an earlier image cached for the same path.
                        val options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        Glide.with(this)
                                .load(logoPath)
                                .apply(options)
                                .into(findViewById<ImageView>(R.id.logo))
                    }
                }
                12358 -> {
                    mPoiInfo = data.getParcelableExtra<PoiInfo?>("location")
                    var text = mPoiInfo?.name
                    var isSelected = false
                    // A missing name, or the picker's "do not show location" entry, falls back to
                    // the placeholder text and leaves the location unselected.
                    if (text.isNullOrEmpty() || "不显示位置" == text) {
                        text = "我在哪里"
                    } else {
                        isSelected = true
                        // For the entry meaning the user's own address, the street address is
                        // shown instead of the label.
                        if ("我的地址" == text) {
                            text = mPoiInfo?.address
                        }
                    }
                    findViewById<TextView>(R.id.location).text = text
                    findViewById<ImageView>(R.id.locationIco).isSelected = isSelected
                    findViewById<TextView>(R.id.location).isSelected = isSelected
                    findViewById<ImageView>(R.id.locationCancel).isSelected = isSelected
                }
            }
        }
    }

    /**
     * The list is hidden only when the closing animation ends, so the slide-out stays visible.
     */
    private fun close() {
        val translate = AnimationUtils.loadAnimation(this, R.anim.edit_nav_close)

        translate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<LinearLayout>(R.id.hotListLayout).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        findViewById<LinearLayout>(R.id.hotListLayout).startAnimation(translate)
    }

    /**
     * The list is made visible as soon as the animation starts, so the slide-in can be seen.
     */
    private fun open() {
        val translate = AnimationUtils.loadAnimation(this, R.anim.edit_nav_show)

        translate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                findViewById<LinearLayout>(R.id.hotListLayout).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        findViewById<LinearLayout>(R.id.hotListLayout).startAnimation(translate)
    }

    /**
     * Position 0 is the relabelled "no topic" entry. It is still stored as selectedCatalog and
     * sent with its id, but the header goes back to the grey prompt.
     */
    override fun onCatalog(position: Int, catalog: CmsCatalog) {
        close()
        this.selectedCatalog = catalog
        if (position == 0) {
            findViewById<TextView>(R.id.hotSelected).setTextColor(Color.parseColor("#666666"))
            findViewById<TextView>(R.id.hotSelected).text = "#选择话题"
        } else {
            findViewById<TextView>(R.id.hotSelected).setTextColor(Color.parseColor("#7095F7"))
            findViewById<TextView>(R.id.hotSelected).text = "#" + catalog.name
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return -1
    }

    /**
     * Called only after both uploads have succeeded. It builds the form from the remote URLs, the
     * title, the current user, the topic and the optional location.
     */
    fun publish() {
        val params: MutableMap<String, String> = HashMap()
        params["video_url"] = "$remoteVideo"
        params["title"] = findViewById<EditText>(R.id.titleView).text.toString()
        val userInfo = UserInfo.getUserInfo(this)
        params["tip_image"] = "$remoteImage"
        params["user_id"] = userInfo.userid
        params["nickname"] = userInfo.nickname
        params["logo"] = userInfo.avatar
        params["catalog_id"] = "${selectedCatalog?.id}"
        // An empty value marks the duration as unknown until one of the two sources below fills it
        // in.
        params["duration"] = ""
        mPoiInfo?.let {
            params["location"] = "${it.name}"
        }
        if (videoDuration != 0L) {
            params["duration"] = durationFormat(videoDuration)
        }
        // Fallback: reads the duration in milliseconds from the file's metadata. If that fails,
        // the exception is only printed, and duration is sent as an empty string.
        if (params["duration"].isNullOrEmpty()) {
            try {
                val retr = MediaMetadataRetriever()
                try {
                    retr.setDataSource(videoPath)
                    val duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                    params["duration"] = durationFormat(duration)
                } finally {
                    retr.release()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The request runs inside load, and its Response is handed to then.
        load {
            val builder = StringBuffer()
            builder.append("\n")
            for (entry in params.entries) {
                builder.append(entry.key);
                builder.append("=")
                builder.append(entry.value)
                builder.append("\n")
            }
            Log.w("LiveAvPublish", "$builder")
            DataInvokeUtil.lanmeLorApi
                    .saveShortVideo(params)
                    .execute()
        }.then {
            // The button and dialog are reset before the result is checked. A non-successful HTTP
            // status therefore ends with no message shown.
            findViewById<FrameLayout>(R.id.publish).isEnabled = true
            dialog?.dismiss()
            if (it.isSuccessful) {
                val body = it.body()
                // Success needs both an HTTP success and a true "state" in the JSON body.
                if (body?.optBoolean("state") == true) {
                    ToastUtil.showCustomView(this, "发布成功")
                    // After a successful publish the screen closes and the user's small-video list
                    // is opened by class name at position 1.
                    finish()
                    val videoListIntent = Intent()
                    videoListIntent.putExtra("POSITION", 1)
                    videoListIntent.putExtra("SHOW_LOADING", false)
                    videoListIntent.setClassName(this, "com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo")
                    startActivity(videoListIntent)
                } else {
                    ToastUtil.showCustomView(this, "网络异常，请检查网络")
                }
            }
        }
    }

    /**
     * Uploads the video file and, on success, stores its remote URL and publishes if the cover is
     * done too.
     */
    private fun uploadVideo(path: String?) {
        videoOver = false
        val file = File(path)
        // A missing file ends the attempt at once and resets the button and dialog without
        // touching the network.
        if (!file.exists()) {
            findViewById<FrameLayout>(R.id.publish).isEnabled = true
            dialog?.dismiss()
            return
        }
        load {
            try {
                upload(file)?.body()?.string()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.then {
            if (it != null) {
                // A body that is not valid JSON becomes an empty object. Its optInt then returns
                // 0, so it takes the failure branch.
                val json = try { JSONObject(it) } catch (e: Exception) { JSONObject() }
                if (json.optInt("state") == 200 && json.optBoolean("success")) {
                    remoteVideo = json.optString("data")
                    videoOver = true
                    // Whichever of the two uploads finishes last triggers publish.
                    if (videoOver && imageOver) {
                        publish()
                    }
                } else {
                    findViewById<FrameLayout>(R.id.publish).isEnabled = true
                    dialog?.dismiss()
                }
            } else {
                findViewById<FrameLayout>(R.id.publish).isEnabled = true
                dialog?.dismiss()
            }
        }
    }

    /**
     * Same flow as uploadVideo, but for the cover image. A null path becomes an empty path, which
     * fails the existence check.
     */
    private fun uploadImage(path: String?) {
        imageOver = false
        // For example, when the frame from saveBitmap has not been written yet, logoPath is null
        // and the upload stops here.
        val file = File(path ?: "")
        if (!file.exists()) {
            findViewById<FrameLayout>(R.id.publish).isEnabled = true
            dialog?.dismiss()
            return
        }
        load {
            try {
                upload(file)?.body()?.string()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.then {
            if (it != null) {
                val json = try { JSONObject(it) } catch (e: Exception) { JSONObject() }
                if (json.optInt("state") == 200 && json.optBoolean("success")) {
                    remoteImage = json.optString("data")
                    imageOver = true
                    if (videoOver && imageOver) {
                        publish()
                    }
                } else {
                    findViewById<FrameLayout>(R.id.publish).isEnabled = true
                    dialog?.dismiss()
                }
            } else {
                findViewById<FrameLayout>(R.id.publish).isEnabled = true
                dialog?.dismiss()
            }
        }
    }

    /**
     * Runs a blocking multipart POST, so it is only called from inside load. It returns null if
     * building or executing the call throws.
     */
    private fun upload(file: File): okhttp3.Response? {
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        // The uploaded name is the MD5 of the original file name plus its extension. For example,
        // clip.mp4 is sent as that hash followed by .mp4.
        multipartBuilder.addFormDataPart("file", MD5.md5(file.name) + "." + fileSuffix(file.absolutePath), RequestBody.create(MediaType.parse("application/octet-stream"), file))
        // In the publish flow selectedCatalog has already been checked as non-null, so a real id
        // is sent.
        multipartBuilder.addFormDataPart("catalogId", "${selectedCatalog?.id}")
        val okhttpClientBuilder = OkHttpClient.Builder()
        // 5 × 60 × 1000 = 300000 ms, which gives five-minute read and connect timeouts to cover
        // large video files.
        okhttpClientBuilder.readTimeout((5 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
        okhttpClientBuilder.connectTimeout((5 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
        // The shared proxy settings are applied before the client is built.
        ProxyUtil.config(okhttpClientBuilder)
        val okHttpClient = okhttpClientBuilder.build()
        val newUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(this).spider_cms + "api/tipoff/uploadFile"
        val requestBody = multipartBuilder.build()
        try {
            val requestBuilder = Request.Builder().url(newUrl).post(requestBody)
            requestBuilder.addHeader("tenantId", this.resources.getString(R.string.tenantid))
            // The tenantId header is taken from a string resource.
            return okHttpClient.newCall(requestBuilder.build()).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns the part of the file name after the last dot.
     */
    private fun fileSuffix(filePath: String): String {
        val fileName = File(filePath)
        val fileName1 = fileName.name
        // For "clip.mp4" this gives "mp4". With no dot, lastIndexOf returns -1, the substring
        // starts at 0, and the whole name is returned.
        return fileName1.substring(fileName1.lastIndexOf(".") + 1);
    }

    /**
     * Formats milliseconds as mm:ss. For example, 125000 ms gives 02:05. Hours are dropped because
     * minutes wrap at 60, so 3725000 ms also gives 02:05.
     */
    private fun durationFormat(millisecond: Long): String {
        val second = (millisecond / 1000) % 60
        val minute = (millisecond / 1000 / 60) % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second)
    }

}
