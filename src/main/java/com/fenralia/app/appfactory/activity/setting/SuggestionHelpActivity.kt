/*
 * Runs a feedback screen where the user picks a question category from a four-column grid, writes
 * feedback text with an optional phone number, and attaches up to nine images or one video in a
 * three-column grid that ends with an "add" tile. onCreate calls initView, initObserver,
 * sendDataRequest and initEvent in that order. The view model sends categories, page state and the
 * submit result back through LiveData that initObserver watches. A draft of the text, both
 * attachment lists and the chosen media type can be saved in the default SPUtils store when the
 * user leaves, and is restored at start. Submitting clears that draft and picks a view-model call
 * based on whether media is attached and whether the first item is a video.
 */
package com.fenralia.app.appfactory.activity.setting

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.util.loadXWithRadiusGlide
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.utils.DeviceUtils

import java.util.ArrayList

class SuggestionHelpActivity : BaseBackActivity() {

    private var rcySuggestion: RecyclerView? = null
    private var etSuggestion: EditText? = null
    private var tvUploadNumber: TextView? = null
    private var rcyUploadImage: RecyclerView? = null
    private var tvPhone: TextView? = null
    private var etPhone: EditText? = null
    internal var tvSubmit: TextView? = null

    private var suggestionAdapter: SuggestionAdapter? = null
    private var uploadImageAdapter: UploadImageAdapter? = null

    /**
     * Category chosen in the top grid. It stays null until an item is tapped, and it must be set
     * before submit when DeviceUtils.isCus is true. Its id is then sent; otherwise "0" is sent.
     */
    private var feedBackData: FeedBackItem? = null
    /**
     * Grid spacing in pixels. It starts at a raw 8 and is replaced by dp2px(8) in initView
     * whenever dp2px returns non-null.
     */
    private var suggestionItem = 8
    private var uploadImageItem = 20
    /**
     * Backs the upload grid: real media entries (imgBackgroundRes null) come first, then at most
     * one add tile (imgBackgroundRes set). Media indices therefore match localMediaList and the
     * preview lists.
     */
    private var uploadData = mutableListOf<SuggestionUploadImageBean>()

    /**
     * Picker results in picker order. They are also passed back as selectionData, so reopening the
     * picker shows them already checked.
     */
    private var localMediaList = mutableListOf<LocalMedia>()
    internal var viewModel: SuggestionHelpViewModel? = null

    private var pageTitle = "意见反馈"

    /**
     * These four draft values are read once, when the activity instance is built. They hold
     * whatever tipDialog last saved, or the defaults after the store was cleared.
     */
    private var spData: SPUtils = SPUtils.getInstance()
    private var spText = spData.getString("spText", "")
    private var listJson = spData.getString("listJson", "")
    private var imgListJson = spData.getString("imgListJson", "")
    /**
     * The code treats 1 as images (up to nine tiles) and 2 as video (one tile). The stored value
     * is the picker mime-type constant last passed to chooseImageOrVideo.
     */
    private var spType = spData.getInt("chooseType", 0)

    override fun getLayoutResID(): Int {
        return R.layout.activity_suggesstion_help
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initObserver()
        sendDataRequest()
        initEvent()
    }

    fun initView() {
        rcySuggestion = findViewById(R.id.rcySuggestion)
        etSuggestion = findViewById(R.id.etSuggestion)
        tvUploadNumber = findViewById(R.id.tvUploadNumber)
        rcyUploadImage = findViewById(R.id.rcyUploadImage)
        tvPhone = findViewById(R.id.tvPhone)
        etPhone = findViewById(R.id.etPhone)
        tvSubmit = findViewById(R.id.tvSubmit)

        suggestionAdapter = SuggestionAdapter()
        // dp2px can return null, so the raw default spacing is kept in that case.
        val dp2px = dp2px(this, 8)

        if (dp2px != null) {
            suggestionItem = dp2px
        }

        rcySuggestion?.run {

            adapter = suggestionAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val childAdapterPosition = parent.getChildAdapterPosition(view)
                    parent.adapter?.let {
                        // Spacing by column in the four-wide grid: every cell gets bottom spacing,
                        // column 1 also gets left and right spacing, and column 2 gets right
                        // spacing. With 24px spacing, column 1 has 24px on both sides and column 2
                        // has 24px on the right.
                        when (childAdapterPosition % 4) {
                            0 -> {
                                outRect.set(0, 0, 0, suggestionItem)
                            }
                            1 -> {
                                outRect.set(suggestionItem, 0, suggestionItem, suggestionItem)
                            }
                            2 -> {
                                outRect.set(0, 0, suggestionItem, suggestionItem)
                            }
                            3 -> {
                                outRect.set(0, 0, 0, suggestionItem)
                            }
                        }
                    }
                }
            })

            layoutManager = GridLayoutManager(this@SuggestionHelpActivity, 4)
        }


        val dp2px1 = dp2px(this, 20)
        if (dp2px1 != null) {
            uploadImageItem = dp2px1
        }
        uploadImageAdapter = UploadImageAdapter()
        rcyUploadImage?.run {
            adapter = uploadImageAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val childAdapterPosition = parent.getChildAdapterPosition(view)
                    parent.adapter?.let {
                        // In the three-wide upload grid only the middle column gets horizontal
                        // spacing, a raw 5px on each side. Every cell gets uploadImageItem as
                        // bottom spacing.
                        when (childAdapterPosition % 3) {

                            0 -> {
                                outRect.set(0, 0, 0, uploadImageItem)
                            }

                            1 -> {
                                outRect.set(5, 0, 5, uploadImageItem)
                            }

                            2 -> {
                                outRect.set(0, 0, 0, uploadImageItem)
                            }

                        }
                    }
                }
            })


            layoutManager = GridLayoutManager(this@SuggestionHelpActivity, 3)
        }

    }

    fun initObserver() {
        // This must run before sendDataRequest, because that method calls viewModel through a safe
        // call and would skip the category request while viewModel is still null.
        viewModel = ViewModelProvider(this).get(SuggestionHelpViewModel::class.java)
        viewModel?.suggestionLiveData?.observe(this, {
            // Resetting to -1 leaves every freshly loaded category unhighlighted until the user
            // taps one. This matches feedBackData, which is still null.
            suggestionAdapter?.position = -1
            suggestionAdapter?.setNewData(it)
            closeStateView()
        })
        viewModel?.pageState?.observe(this, {
            // Codes 1, 2 and 3 choose an empty, network or loading state view. Any other value
            // leaves the current state view unchanged.
            when (it) {
                1 -> showStateView("noContent", false)
                2 -> showStateView("network", false)
                3 -> showStateView("loading", false)
            }
        })

        // Any emission counts as success: the screen opens the success page and closes itself.
        viewModel?.submitSuggestLiveData?.observe(this, {
            startActivity(Intent(this, SubmitSuccessActivity::class.java))
            finish()
        })

    }

    fun sendDataRequest() {
        if (intent != null) {
            val title = intent.getStringExtra("title")
            // An absent or empty "title" extra falls back to the default page title.
            this.title = if (TextUtils.isEmpty(title)) "意见反馈" else title
        }
        // The text watcher is only attached later in initEvent, so restoring the draft text does
        // not fire it. The button is therefore enabled and restyled by hand here.
        etSuggestion?.setText(spText)
        if (!TextUtils.isEmpty(spText)) {
            tvSubmit?.isEnabled = true
            notifySubmit()
        }
        // Restore happens only when both lists were saved. The saved uploadData ends with the add
        // tile, which removeAt drops so that exactly one tile is appended below.
        if (!TextUtils.isEmpty(listJson) && !TextUtils.isEmpty(imgListJson)) {
            uploadData = GsonUtils.fromJson(
                listJson,
                object : TypeToken<MutableList<SuggestionUploadImageBean>>() {}.type
            )
            localMediaList =
                GsonUtils.fromJson(imgListJson, object : TypeToken<MutableList<LocalMedia>>() {}.type)
            uploadData.removeAt(uploadData.size - 1)
        }

        // Example: a saved [video, add] becomes [video] after the drop, then [video, add] after
        // the append. With spType 2 it is cut to [video]. Three saved images become [i, i, i, add]
        // and are all shown.
        if (uploadData.size < 9) {
            val bean = SuggestionUploadImageBean()
            bean.imgBackgroundRes = R.drawable.suggestion_add_image
            uploadData.add(bean)
        }

        uploadImageAdapter?.setNewData(if (spType == 1) if (uploadData.size > 9) uploadData.subList(0, 9) else uploadData else if (spType == 2) if (uploadData.size > 1) uploadData.subList(0, 1) else uploadData else uploadData)

        viewModel?.sendSuggestionRequest()
    }

    /**
     * Leaving through the title bar runs the same keep-or-discard flow as the hardware back key.
     */
    override fun backHandle() {
        tipDialog()
    }

    private fun tipDialog() {
        // With no picked media and blank text there is nothing to keep: the whole default SPUtils
        // store is cleared and the screen closes without asking.
        if (localMediaList.size <= 0 && etSuggestion?.text?.trim().toString().isEmpty()) {
            spData.clear()
            finish()
            return
        }
        val dialog = Dialog(this, R.style.CustomDatePickerDialog)
        val view = View.inflate(this, R.layout.popup_window_view_exit, null)
        val title = view.findViewById<TextView>(R.id.Te_pop_name)
        val yes = view.findViewById<TextView>(R.id.Te_yes)
        val no = view.findViewById<TextView>(R.id.Te_no)
        title.text = "将此次编辑保留"
        yes.text = "保留"
        no.text = "不保留"
        dialog.setContentView(view)
        // Saves uploadData as it is, including the trailing add tile that sendDataRequest later
        // removes.
        yes.setOnClickListener {
            val listJson = GsonUtils.toJson(uploadData)
            val imgListJson = GsonUtils.toJson(localMediaList)
            spData.put("spText", etSuggestion?.text?.trim().toString())
            spData.put("listJson", listJson)
            spData.put("imgListJson", imgListJson)
            // A media type chosen in this session takes priority over the one restored at start.
            spData.put("chooseType", if (chooseType != 0) chooseType else spType)
            dialog.cancel()
            finish()
        }
        no.setOnClickListener {
            // Discarding clears the whole default SPUtils store, not only the four draft keys.
            spData.clear()
            dialog.cancel()
            finish()
        }

        // Together with the transparent background, the dialog layout fills the screen and draws
        // its own backdrop.
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.CENTER)
        // Together with the transparent background, the dialog layout fills
        // the screen and draws its own backdrop.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()

    }

    //点击按键时间监听
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key opens the keep-or-discard dialog. Every key, back included, returns false
        // and skips super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipDialog()
        }
        return false
    }

    fun initEvent() {
        // Tapping a category stores it, moves the highlight to it and refreshes every row so the
        // old highlight clears.
        suggestionAdapter?.setOnItemClickListener { adapter, view, position ->
            feedBackData = suggestionAdapter?.data?.get(position)
            suggestionAdapter?.position = position
            suggestionAdapter?.notifyDataSetChanged()
            notifySubmit()
        }

        etSuggestion?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any edit enables the button, even one that empties the field. Blank text is blocked
            // later by the submit handler, and notifySubmit only changes the alpha.
            override fun afterTextChanged(s: Editable?) {
                tvSubmit?.isEnabled = true
                notifySubmit()
            }

        })
        // Entries without imgBackgroundRes are media and open a preview. The add tile opens a
        // picker instead.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val uploadImageBean = uploadImageAdapter?.data?.get(position)
            if (uploadImageBean?.imgBackgroundRes == null) {
                if (PictureMimeType.isHasVideo(uploadImageAdapter?.data?.get(position)?.localMedia?.mimeType)) {
                    // 查看视频
                    previewVideo(position)

                } else {
                    previewImage(position)
                }

            } else {
                // Once media is attached, the add tile goes straight to the image picker; the
                // image-or-video sheet appears only when nothing is selected yet.
                if (!localMediaList.isEmpty()) {
                    ClickUtils.delayClickable(view)
                    PermissionUtil.invokeStoragePermission(this, object : IPermissionsAgree {
                        override fun onAgree() {
                            chooseImageOrVideo(PictureMimeType.ofImage())
                        }

                        override fun onRefuse() {
                            toast(this@SuggestionHelpActivity, "无存储权限")
                        }

                        override fun hasPermissions() {
                            chooseImageOrVideo(PictureMimeType.ofImage())
                        }

                    })
                } else {
                    showOpenImgDialog()
                }
            }


        }
        // Fired by the delete icon that convert registers. The same position is removed from
        // localMediaList and the grid data, which works because media entries come first in both.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->

            val data = uploadImageAdapter?.data
            if (data != null) {
                if (!localMediaList.isEmpty()) {
                    localMediaList.removeAt(position)
                }
                data.removeAt(position)
                // 记录类型：
                // 0：  图片或者视频都未选择,,,,,,,,  1：选择图片,,,,,,,,,,,, 2:选择视频
                var lastChooseType = spType
                // The remaining first entry decides the mode. Images get the add tile back while
                // fewer than nine remain. Video or empty gets it back only when no media remains.
                // Example: deleting one of nine images leaves eight and no add tile, so an add
                // tile is appended.
                if (uploadData.size < 1) {
                    lastChooseType = 0
                }
                if (data.size > 0) {
                    if (PictureMimeType.isHasImage(data[0].localMedia?.mimeType)) {
                        lastChooseType = 1
                    } else if (PictureMimeType.isHasVideo(data[0].localMedia?.mimeType)) {
                        lastChooseType = 2
                    }
                }
                var isExistImage = false
                for (sugImg in data) {
                    // Only the add tile has a non-zero imgBackgroundRes, so this tells whether it
                    // is still in the grid.
                    if (sugImg.imgBackgroundRes != null && sugImg.imgBackgroundRes != 0) {
                        isExistImage = true
                    }
                }


                when (lastChooseType) {
                    1 -> {
                        if (localMediaList.size < 9 && !isExistImage) {
                            val sugImgBean = SuggestionUploadImageBean()
                            sugImgBean.imgBackgroundRes = R.drawable.suggestion_add_image
                            data.add(sugImgBean)
                        }
                    }
                    else -> {
                        if (localMediaList.size < 1 && !isExistImage) {
                            val sugImgBean = SuggestionUploadImageBean()
                            sugImgBean.imgBackgroundRes = R.drawable.suggestion_add_image
                            data.add(sugImgBean)
                        }

                    }
                }
                uploadImageAdapter?.notifyDataSetChanged()
            }

        }

        // These category views are shown, and a category made mandatory, only when
        // DeviceUtils.isCus is true.
        if (DeviceUtils.isCus(this)) {
            findViewById<TextView>(R.id.tvQuestionType).visibility = View.VISIBLE
            findViewById<TextView>(R.id.xing).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRequired).visibility = View.VISIBLE
            rcySuggestion?.visibility = View.VISIBLE
        }

        tvSubmit?.setOnClickListener {
            // The saved draft is cleared before any check runs, so it is gone even if validation
            // then stops the submit.
            spData.clear()
            if (DeviceUtils.isCus(this)) {
                if (feedBackData == null) {
                    Utility.showToast(this, getString(R.string.suggestion_type))
                    return@setOnClickListener
                }
            }

            // Checks run in this order: category, then non-blank text, then the server-side login
            // requirement. A user who is not logged in is sent to login instead of submitting.
            if (TextUtils.isEmpty(etSuggestion?.text?.trim()) || etSuggestion?.text.isNullOrEmpty()) {
                Utility.showToast(this, getString(R.string.suggestion_notice))
                return@setOnClickListener
            } else {
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).otherFunction.feedback.login == 1
                    && !UserInfo.getUserInfo(this).isLogin
                ) {
                    LoginUtils.request_source= "意见反馈"
                    LoginUtils.invokeLogin(this)
                    return@setOnClickListener
                }
            }
            // Disabling the button blocks repeat taps while uploading. The progress dialog's
            // cancel callback re-enables it and cancels the submit.
            tvSubmit?.isEnabled = false
            // 如果本地集合有数据，则有本地多媒体资源,优先上传本地资源
            if (localMediaList.size > 0) {
                viewModel?.showProgressDialog(this, "") {
                    tvSubmit?.isEnabled = true
                    viewModel?.cancelSubmit()
                }

                if (DeviceUtils.isCus(this)) {
                    // The first attachment decides the route: a video goes to
                    // getCatalogIdToUploadVideo with the picker items, and images go to
                    // sendSubmitImageSuggest with uploadData.
                    if (PictureMimeType.isHasVideo(localMediaList[0].mimeType)) {
                        viewModel?.getCatalogIdToUploadVideo(
                            this@SuggestionHelpActivity,
                            feedBackData!!.id.toString(),
                            "${etSuggestion?.text}",
                            "${etPhone?.text}",
                            localMediaList
                        )
                    } else {
                        viewModel?.sendSubmitImageSuggest(
                            this@SuggestionHelpActivity,
                            feedBackData!!.id.toString(),
                            "${etSuggestion?.text}",
                            "${etPhone?.text}",
                            uploadData
                        )
                    }
                } else {
                    if (PictureMimeType.isHasVideo(localMediaList[0].mimeType)) {
                        viewModel?.getCatalogIdToUploadVideo(
                            this@SuggestionHelpActivity,
                            "0",
                            "${etSuggestion?.text}",
                            "${etPhone?.text}",
                            localMediaList
                        )
                    } else {
                        viewModel?.sendSubmitImageSuggest(
                            this@SuggestionHelpActivity,
                            "0",
                            "${etSuggestion?.text}",
                            "${etPhone?.text}",
                            uploadData
                        )
                    }
                }
            } else {
                // With no media only the text and phone are sent. The category id is used when
                // isCus is true, and "0" otherwise.
                if (DeviceUtils.isCus(this))
                    viewModel?.sendSubmitSuggest(
                        this@SuggestionHelpActivity,
                        feedBackData!!.id.toString(),
                        "${etSuggestion?.text}",
                        "${etPhone?.text}"
                    )
                else
                    viewModel?.sendSubmitSuggest(
                        this@SuggestionHelpActivity,
                        "0",
                        "${etSuggestion?.text}",
                        "${etPhone?.text}"
                    )
            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    //选择图片或视频弹窗
    protected fun showOpenImgDialog() {
        // Both pick options ask for storage permission and open the picker in image or video mode.
        // The sheet is dismissed right after the permission request, whatever its outcome.
        val dialog = BottomSheetDialog(this)
        val view = View.inflate(this, R.layout.open_img_dialog_view, null)
        val tv_select_image = view.findViewById<View>(R.id.tv_select_image)
        val tv_select_video = view.findViewById<TextView>(R.id.tv_select_video)
        val cancle_textView = view.findViewById<TextView>(R.id.cancle)
        dialog.setContentView(view)
        //选择图片
        tv_select_image.setOnClickListener {
            ClickUtils.delayClickable(it)
            PermissionUtil.invokeStoragePermission(this, object : IPermissionsAgree {
                override fun onAgree() {
                    chooseImageOrVideo(PictureMimeType.ofImage())
                }

                override fun onRefuse() {
                    toast(this@SuggestionHelpActivity, "无存储权限")
                }

                override fun hasPermissions() {
                    chooseImageOrVideo(PictureMimeType.ofImage())
                }
            })
            dialog.dismiss()


        }
        //选择视频
        tv_select_video.setOnClickListener {
            ClickUtils.delayClickable(it)
            PermissionUtil.invokeStoragePermission(this, object : IPermissionsAgree {
                override fun onAgree() {
                    chooseImageOrVideo(PictureMimeType.ofVideo())

                }

                override fun onRefuse() {
                    toast(this@SuggestionHelpActivity, "无存储权限")
                }

                override fun hasPermissions() {
                    chooseImageOrVideo(PictureMimeType.ofVideo())
                }

            })
            dialog.dismiss()

        }
        //取消
        cancle_textView.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }

    override fun renderTitleBarIconColor() {
        super.renderTitleBarIconColor()
        // Colors the base class's mMoreText view in the fixed red.
        mMoreText?.setTextColor(Color.parseColor("#FFE41D1D"))
    }

    /**
     * 打开相机
     */
    fun openCamera() {
        // A camera capture replaces the whole current selection through addImageOrVideo.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .compress(true)// 是否压缩 true or false
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    addImageOrVideo(result)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 拍摄视频
     */
    fun openCameraVideo() {
        // Recording is capped at 120 seconds, and the result replaces the current selection like a
        // gallery pick.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .compress(true)// 是否压缩 true or false
            .recordVideoSecond(120)// 视频秒数录制 默认60s int
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    addImageOrVideo(result)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * The picker mode last opened in this session. tipDialog prefers it over spType when saving,
     * and 0 means no picker was opened.
     */
    private var chooseType = 0

    /**
     * 选择图片and视频
     */
    fun chooseImageOrVideo(selectType: Int) {
        // Video mode allows one item in single mode; image mode allows up to nine in multiple
        // mode. Either way the current selection is preselected.
        chooseType = selectType
        PictureSelector
            .create(this)
            .openGallery(selectType)//.PictureMimeType.ofAll()、.ofImage()、.ofVideo()、.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())    // 外部传入图片加载引擎，必传项
            .isMaxSelectEnabledMask(true)
            .maxSelectNum(if (PictureMimeType.ofVideo() == selectType) 1 else 9)
            .minSelectNum(1)
            .selectionData(localMediaList)// 是否传入已选图片
            .minVideoSelectNum(1)
            .maxVideoSelectNum(1)
            .imageSpanCount(3)// 每行显示个数
            .isReturnEmpty(false)
            .isAndroidQTransform(true)
            .compress(true)// 是否压缩 true or false
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向，不设置默认使用系统
            .isDisplayOriginalSize(true)// 列表中是否隐藏原图按钮
            .selectionMode(if (PictureMimeType.ofVideo() == selectType) PictureConfig.SINGLE else PictureConfig.MULTIPLE)// 多选 or 单选
            .isPreviewVideo(true)// 是否可预览视频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .videoMinSecond(0) // 查询多少秒以内的视频
            .videoMaxSecond(120)// 查询多少秒以内的视频
            .recordVideoSecond(119)//视频秒数录制 默认60s
            .isPreviewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    addImageOrVideo(result)
                }

                override fun onCancel() {}
            })
    }

    /**
     * A null list changes nothing. Any other list replaces both the media list and the grid data
     * completely.
     */
    fun addImageOrVideo(list: List<LocalMedia>? = null) {
        if (list != null) {
            uploadData.clear()
            localMediaList.clear()
            localMediaList.addAll(list)
            //获取选取类型   选中图片，选中视频，没有选择，三个选择状态
            var lastChooseType = spType
            // uploadData was just cleared, so the starting value is always 0 here; the first
            // item's mime type then decides between 1 and 2.
            if (uploadData.size < 1) {
                lastChooseType = 0
            }
            if (PictureMimeType.isHasImage(list[0].mimeType)) {
                lastChooseType = 1
            } else if (PictureMimeType.isHasVideo(list[0].mimeType)) {
                lastChooseType = 2
            }

            val uploadImageBeanList = ArrayList<SuggestionUploadImageBean>()
            list.forEach {
                val uploadImageBean = SuggestionUploadImageBean()
                // The Android Q copy path is preferred when present, otherwise the original path.
                uploadImageBean.localFilePath =
                    if (TextUtils.isEmpty(it.androidQToPath)) it.path else it.androidQToPath
                uploadImageBean.localMimeType = it.mimeType
                uploadImageBean.localMedia = it
                uploadImageBeanList.add(uploadImageBean)
            }
            uploadData.addAll(0, uploadImageBeanList)
            val sugImgBean = SuggestionUploadImageBean()
            sugImgBean.imgBackgroundRes = R.drawable.suggestion_add_image

            // The add tile is always kept in uploadData, even when the cap below hides it. This is
            // why sendDataRequest drops the last saved entry.
            uploadData.add(sugImgBean)
            //过滤数据
            val sublist: MutableList<SuggestionUploadImageBean> = when (lastChooseType) {
                0 -> {
                    uploadData
                }
                1 -> {
                    if (uploadData.size > 9) {
                        uploadData.subList(0, 9)
                    } else {
                        uploadData
                    }
                }
                2 -> {
                    if (uploadData.size > 1) {
                        uploadData.subList(0, 1)
                    } else {
                        uploadData
                    }
                }
                else ->
                    uploadData
            }

            uploadImageAdapter?.setNewData(sublist)
        }
    }

    fun notifySubmit() {
        // Only the opacity reflects empty text; the enabled state is controlled separately.
        if (etSuggestion?.text.isNullOrEmpty()) {
            tvSubmit?.alpha = 0.5f
        } else {
            tvSubmit?.alpha = 1.0f
        }
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getContent_show_top_color(): String {
        // Paints the title bar white as a side effect, then returns the top content color.
        mTitileBar?.setBackgroundColor(Color.WHITE)
        return "#222222"
    }

    inner class UploadImageAdapter :
        BaseQuickAdapter<SuggestionUploadImageBean, BaseViewHolder>(R.layout.item_upload_image) {
        override fun convert(helper: BaseViewHolder, item: SuggestionUploadImageBean?) {
            val dimen4 = mContext.resources.getDimension(R.dimen.dimen4)
            GlideRoundTransform(mContext, dimen4)
            val ivImage = helper.getView<ImageView>(R.id.ivImage)
            // The add tile shows its drawable and hides the delete icon. Media tiles show the icon
            // and load a rounded thumbnail.
            if (item?.imgBackgroundRes != null) {
                helper.setVisible(R.id.ivDelete, false)
                ivImage?.setImageResource(item.imgBackgroundRes!!)
            } else {
                helper.setVisible(R.id.ivDelete, true)

                if (true == PictureMimeType.isHasVideo(item?.localMedia?.mimeType)) {
                    ivImage?.run {
                        loadXWithRadiusGlide(
                            this,
                            item?.localMedia?.path,
                            mContext.resources.getDimensionPixelSize(R.dimen.dimen4),
                            null
                        )
                    }
                } else {

                    // Image thumbnails prefer the compressed file, then the Android Q copy, then
                    // the original path. Video tiles load the original path.
                    if (item?.localMedia?.compressPath != null && item.localMedia?.compressPath?.isNotEmpty() == true) {
                        ivImage?.run {
                            loadXWithRadiusGlide(
                                this,
                                item.localMedia?.compressPath,
                                mContext.resources.getDimensionPixelSize(R.dimen.dimen4),
                                null
                            )
                        }
                    } else {
                        ivImage?.run {
                            loadXWithRadiusGlide(
                                this,
                                if (TextUtils.isEmpty(item?.localMedia?.androidQToPath)) item?.localMedia?.path else item?.localMedia?.androidQToPath,
                                mContext.resources.getDimensionPixelSize(R.dimen.dimen4),
                                null
                            )
                        }
                    }

                }
            }
            if (true == PictureMimeType.isHasVideo(item?.localMedia?.mimeType)) {
                helper.setVisible(R.id.iv_play, true)
            } else {
                helper.setVisible(R.id.iv_play, false)
            }
            // Routes taps on the delete icon to the adapter's child-click listener set in
            // initEvent.
            helper.addOnClickListener(R.id.ivDelete)
        }

    }

    /**
     * 预览图片
     */
    fun previewImage(position: Int) {
        // Only media entries are collected. Because media comes before the add tile, the tapped
        // position indexes the same item in newList.
        val newList = ArrayList<LocalMedia>()
        uploadImageAdapter?.data?.forEach {
            if (it.localMedia != null) {
                newList.add(it.localMedia!!)
            }
        }
        PictureSelector.create(this)
            .themeStyle(R.style.picture_default_style) // xml设置主题
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 竖屏
            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(position, newList)
    }

    /**
     * 预览视频
     */
    fun previewVideo(position: Int) {
        // The path prefers the Android Q copy and is passed under the "URL" extra. Any exception,
        // such as a bad index, is printed and no preview opens.
        try {
            if (uploadImageAdapter?.data != null) {
                val androidQToPath =
                    uploadImageAdapter!!.data[position].localMedia?.androidQToPath
                val path: String? = if (TextUtils.isEmpty(androidQToPath)) {
                    uploadImageAdapter!!.data[position].localMedia?.path
                } else {
                    uploadImageAdapter!!.data[position].localMedia?.androidQToPath
                }
                val intent = Intent(this@SuggestionHelpActivity, VideoPreViewActivity::class.java)
                intent.putExtra("URL", path)
                startActivity(intent)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Hides the soft keyboard if it is still showing when the screen is destroyed.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.toggleSoftInput()
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startSuggestionHelpActivity(context: Context, title: String) {
            val intent = Intent(context, SuggestionHelpActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    inner class SuggestionAdapter :
        BaseQuickAdapter<FeedBackItem, BaseViewHolder>(R.layout.item_suggesstion_question) {
        /**
         * Index of the highlighted category, where -1 means none. initObserver resets it on new
         * data and the item click sets it.
         */
        var position = 0

        override fun convert(helper: BaseViewHolder, item: FeedBackItem?) {
            // The row whose adapter position equals position gets the selected background and
            // white text; the others get the plain background and grey text.
            helper.setText(R.id.tvName, item?.name)
                ?.setBackgroundRes(
                    R.id.tvName,
                    if (helper.adapterPosition == position) R.drawable.bg_stroke_d43d3d_r2 else R.drawable.bg_stroke_e8e8e8_r2
                )
                ?.setTextColor(
                    R.id.tvName,
                    Color.parseColor(if (helper.adapterPosition == position) "#ffffff" else "#505050")
                )
        }

    }
}
