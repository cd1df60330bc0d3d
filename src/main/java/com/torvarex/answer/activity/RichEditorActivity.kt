/*
 * Lets the user either post a new question (a title plus an optional rich-text description) or
 * answer an existing one, depending on whether an interaction id arrives in the intent. An upload
 * service is bound in onCreate. Media picked with the picture selector return in onActivityResult,
 * are wrapped as MediaPack items, shown in the editor as pending and handed to the service, whose
 * listener callbacks then update the editor. Submitting collects the editor HTML, checks login,
 * the title and any unfinished uploads, and calls the invoker, which reports back through
 * onSuccrss or onError. Until the binding connects, uploadService is null, so uploads and retries
 * requested earlier are skipped by the safe calls.
 */
package com.torvarex.answer.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.appfactory.SimpleUploadListener
import com.torvarex.answer.appfactory.SimpleUploadService
import com.torvarex.answer.utils.DialogUtil
import com.torvarex.richeditor.EditorView
import com.torvarex.richeditor.MediaPack
import com.torvarex.richeditor.RichEditorCallBack
import com.quaroTo.TXReportManager
import com.google.android.answer.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.view.popup.ConfirmDialog
import com.utils.DeviceUtils
import com.utils.RxUtils
import com.utils.ToastUtil

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_rich_editor.*
import org.jetbrains.anko.withAlpha

class RichEditorActivity : BaseBackActivity(), ServiceConnection, SimpleUploadListener, RichEditorCallBack,
    AnswerDataInvoker.AddQuestionCallBack, View.OnClickListener {
    /**
     * Stays 0 unless the inner-type dialog on isCus devices sets it to 1, 2 or 3. It is reset to 0
     * on every question submit and passed to addQuestion.
     */
    private var innerType = 0
    /**
     * Set only in onServiceConnected and never cleared, so every use goes through a safe call.
     */
    private var uploadService: SimpleUploadService? = null
    private val invoker = AnswerDataInvoker()
    /**
     * -1 selects question mode; any other value is the id of the interaction being answered.
     */
    private var interaction_id: Long? = -1
    private var questionTitle: String? = null
    /**
     * Only the service's own binder type is accepted. Registering this activity as the listener
     * routes upload results into the editor.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service is SimpleUploadService.SimpleUploadServiceBinder) {
            uploadService = service.getService()
            uploadService?.uploadListener = this
        }

    }

    override fun onUploadSuccess(mediaPack: MediaPack) {
        mEditorView.setUploadSuccess(mediaPack)
    }

    override fun onUploadFail(mediaPack: MediaPack) {
        mEditorView.setUploadFail(mediaPack)
    }

    override fun onBitRateConvertFail(mediaPack: MediaPack) {
        mEditorView.setBitRateConvertFail(mediaPack)
    }

    override fun onMediaDeleted(uploadId: String) {
    }


    /**
     * Retries are forwarded by upload id and do nothing while the service is unbound.
     */
    override fun onMediaReUpload(uploadId: String) {
        uploadService?.reUpload(uploadId)

    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun getLayoutResID(): Int = R.layout.activity_rich_editor

    override fun onDestroy() {
        // Pending uploads are cancelled before teardown; the binding is released only after
        // super.onDestroy.
        uploadService?.cancelAllTask()
        super.onDestroy()
        unbindService(this)
    }

    override fun onResume() {
        super.onResume()
        // The picture selector needs a global image engine. One is created only when none is
        // registered, so an existing engine is kept.
        if (PictureSelectionConfig.imageEngine == null) {
            PictureSelectionConfig.imageEngine =
                GlideEngine.createGlideEngine()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields -1, which falls into question mode.
        interaction_id = intent.getLongExtra("interaction_id", -1)
        questionTitle = intent.getStringExtra("questionTitle")
        // Question mode shows the editable title field. Answer mode shows the question title
        // read-only and relabels submit; the hint set here is replaced by the later hint setup.
        if (interaction_id == (-1).toLong()) {
            text_title.visibility = View.VISIBLE
            text_title_tv.visibility = View.GONE
            mEditorView.editText.hint = "填写回答内容"
        } else {
            text_title.visibility = View.GONE
            text_title_tv.visibility = View.VISIBLE
            text_title_tv.text = questionTitle
            submit.text = "发布"
        }
        // These are static fields shared by the service and are assigned before bindService is
        // called.
        SimpleUploadService.spider_cms =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this@RichEditorActivity).spider_cms
        SimpleUploadService.vms = AppFactoryGlobalConfig.getAppServerConfigInfo(this@RichEditorActivity).vms
        SimpleUploadService.tenantId = getString(R.string.tenantid)
        text_cancel.setOnClickListener(this)
        bindService(Intent(this@RichEditorActivity, SimpleUploadService::class.java), this, Context.BIND_AUTO_CREATE)

        // Enabled submit uses the full colour; disabled uses the same colour at alpha 125.
        var enableColor = Color.parseColor("#1296db")
        submit.setTextColor(getEnabledColorStateList(enableColor))

        // Submit starts disabled. Text watchers enable it once the title (question mode) or the
        // editor text (answer mode) is non-empty.
        submit.isEnabled = false
        RxUtils.rxClick(submit) {
            // Blocks repeated taps for one second. The invoker callbacks also re-enable it after
            // two seconds.
            submit.isEnabled = false
            submit.postDelayed({ submit.isEnabled = true }, 1000)
            val html_str = mEditorView.getHtmlString()
            Log.w("html_str", "${mEditorView.isMediaUpLoadCompleted()}+++>$html_str")
            val user = UserInfo.getUserInfo(this@RichEditorActivity)
            val userId = user.userid
            // Logged-out users get a toast and the login screen with request code 123.
            // onActivityResult has no branch for 123, so nothing is done when it returns.
            if (user.isLogin) {
                if (interaction_id == (-1).toLong()) {
                    // Only question mode requires a title; the description may be empty.
                    if (TextUtils.isEmpty(text_title.text.toString())) {
                        ToastUtil.showToastCenter(this@RichEditorActivity, "请先输入标题", Toast.LENGTH_SHORT)
                        return@rxClick
                    }
                }
                // Submitting is refused while any media item is still uploading, whichever mode is
                // active.
                if (mEditorView.hasMediaUploading()) {
                    ToastUtil.showToastCenter(this@RichEditorActivity, "素材还未上传完成", Toast.LENGTH_SHORT)
                    return@rxClick
                }

                if (interaction_id == (-1).toLong()) {
                    val mobile = user.mobile
                    innerType = 0
                    // On isCus devices the question is sent from the dialog's click handler. A
                    // click on a view other than the three type ids still sends it, with innerType
                    // left at 0.
                    if (DeviceUtils.isCus(this@RichEditorActivity)) {
                        DialogUtil.showInnnerTypeDialog(this) {
                            when (it.id) {
                                R.id.tv_innerType1 -> {
                                    innerType = 1
                                    // The dialog is dismissed through ConfirmDialog's static
                                    // reference rather than a local handle.
                                    ConfirmDialog.dialog?.dismiss()
                                }
                                R.id.tv_innerType2 -> {
                                    innerType = 2
                                    ConfirmDialog.dialog?.dismiss()
                                }
                                R.id.tv_innerType3 -> {
                                    innerType = 3
                                    ConfirmDialog.dialog?.dismiss()
                                }
                            }
                            invoker.addQuestion(
                                userId,
                                text_title.text.toString(),
                                html_str,
                                user.nickname,
                                user.realName,
                                mobile,
                                user.avatar, innerType,
                                this@RichEditorActivity
                            )
                        }
                    } else {
                        invoker.addQuestion(
                            userId,
                            text_title.text.toString(),
                            html_str,
                            user.nickname,
                            user.realName,
                            mobile,
                            user.avatar, innerType,
                            this@RichEditorActivity
                        )
                    }
                } else {
                    // Answer mode rejects empty HTML; question mode never checks the description.
                    if (TextUtils.isEmpty(html_str)) {
                        ToastUtil.showToastCenter(this@RichEditorActivity, "请输入内容", Toast.LENGTH_SHORT)
                        return@rxClick
                    }
                    // Passes this activity as the callback, so onSuccrss or onError follows.
                    invoker.addAnswer(interaction_id, userId, html_str, user.nickname, user.avatar, this)
                }
            } else {
                ToastUtil.showToastCenter(this@RichEditorActivity, "请先登录", Toast.LENGTH_SHORT)
                val intent = Intent()
                intent.setClassName(this@RichEditorActivity, ModuleReferenceConfig.LoginActivity)
                startActivityForResult(intent, 123)
            }
        }
        mEditorView.setEditorCallback(this)
        // Registered in both modes; in answer mode the title field is hidden, so the editor
        // watcher is what enables submit there.
        text_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                submit.isEnabled = !TextUtils.isEmpty(text_title.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // In question mode the toolbar starts disabled. The focus listener below then shows it
        // only while the editor has focus, in both modes.
        mEditorView.editText.textSize = 14f
        if (interaction_id == (-1).toLong()) {
            mEditorView.editText.hint = "在此输入相关的描述，以便更好的说明问题(选填)"
            mEditorView.enableTooBar(false)
        } else {
            mEditorView.editText.hint = "填写回答内容"
            mEditorView.editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    submit.isEnabled = !TextUtils.isEmpty(mEditorView.editText.text)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        mEditorView.editText.setOnFocusChangeListener { v, hasFocus ->
            mEditorView.enableTooBar(hasFocus)
        }
        // Audio insertion is turned off, though the audio result branch still handles
        // REQUEST_AUDIO.
        mEditorView.enableInsertAudio(false)


    }

    /**
     * Runs after both questions and answers, so the report call also fires for answers, with
     * whatever the title field holds. The delayed re-enable is posted before finish, and the null
     * check guards the view inside it.
     */
    override fun onSuccrss(msg: String?) {
        submit.postDelayed({
            if (submit != null)
                submit.isEnabled = true
        }, 2000)
        TXReportManager.instance.ask_question(text_title?.text?.toString())
        ToastUtil.showToastCenter(this@RichEditorActivity, msg, Toast.LENGTH_SHORT)
        finish()
    }

    /**
     * The screen stays open so the user can retry; submit becomes clickable again after two
     * seconds.
     */
    override fun onError() {
        submit.postDelayed({
            submit.isEnabled = true
        }, 2000)
        ToastUtil.showToastCenter(this@RichEditorActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT)

    }

    /**
     * Enabled state comes first because the empty state set matches every state and must be last.
     * Example: colour 0xFF1296DB with the default alpha 125 (0x7D) gives 0x7D1296DB when disabled.
     */
    fun getEnabledColorStateList(color: Int, alpha: Int = 125): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ), intArrayOf(
                color,
                color.withAlpha(alpha)
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent, for example from a cancelled pick, is ignored for every request
        // code.
        if (data != null) {
            when (requestCode) {
                // The image request allows several picks; the video and audio requests take only
                // the first item.
                EditorView.REQUEST_IMAGE -> {
                    // Each image gets a random UUID as its upload id, the file name from path and
                    // realPath as the source. The list is shown as pending first, then uploaded as
                    // one batch.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val mediaPackList = arrayListOf<MediaPack>()
                    if (selectList != null) {
                        for (media in selectList) {
                            mediaPackList.add(
                                MediaPack(
                                    UUID.randomUUID().toString(),
                                    File(media.path).name,
                                    media.realPath,
                                    MediaPack.TYPE_IMAGE
                                )
                            )
                        }
                    }
                    mEditorView.refreshUploadMediaUI(mediaPackList)
                    //开始上传
                    uploadService?.upload(mediaPackList)
                }
                EditorView.REQUEST_VIDEO -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // An empty selection is ignored; otherwise only the first item is used.
                    if (selectList.isNotEmpty()) {
                        val mediaPack = MediaPack(
                            UUID.randomUUID().toString(),
                            File(selectList[0].path).name,
                            selectList[0].realPath,
                            MediaPack.TYPE_VIDEO
                        )
                        // Duration is copied only for the video and audio requests, not for the
                        // image multi-pick.
                        mediaPack.duration = selectList[0].duration
                        mEditorView.refreshUploadMediaUI(mediaPack)
                        //开始上传
                        uploadService?.upload(mediaPack)
                    }
                }
                EditorView.REQUEST_AUDIO -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Mirrors the video branch, with TYPE_AUDIO.
                    if (selectList.isNotEmpty()) {
                        val mediaPack = MediaPack(
                            UUID.randomUUID().toString(),
                            File(selectList[0].path).name,
                            selectList[0].realPath,
                            MediaPack.TYPE_AUDIO
                        )
                        mediaPack.duration = selectList[0].duration
                        mEditorView.refreshUploadMediaUI(mediaPack)
                        //开始上传
                        uploadService?.upload(mediaPack)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // Cancel goes through the same confirmation as the back button.
            text_cancel -> {
                onBackPressed()
            }
        }
    }

    /**
     * Back never closes directly: confirming finishes the activity, and cancelling only dismisses
     * the dialog.
     */
    override fun onBackPressed() {
        val build = AlertDialog.Builder(this@RichEditorActivity)
        build.setTitle("确认放弃编辑")
        build.setPositiveButton("确认", { _, _ -> finish() })
        build.setNegativeButton("取消", { dialog, _ -> dialog.dismiss() })
        build.show()
    }
}
