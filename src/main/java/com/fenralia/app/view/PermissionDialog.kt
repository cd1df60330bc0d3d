/*
 * A permission prompt dialog that holds a logo, a title, a description and two button listeners,
 * and fills them into the dialog_permission layout when it is first created. Callers chain the
 * setters, or one of the preset methods, and then show the dialog. The values are applied only in
 * initView, which runs from onCreate, so any change made after the first show does not reach the
 * views. Each preset fills the logo and texts for one kind of permission and leaves the listeners
 * as they were.
 */
package com.fenralia.app.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import com.fenralia.app.reslib.R
import com.qmuiteam.qmui.layout.QMUIButton

/**
 * The dialog is built with the red_envelope_theme_dialog style from the shared resource library.
 */
class PermissionDialog(context: Context): AppCompatDialog(context, R.style.red_envelope_theme_dialog) {
    /**
     * Zero means no logo, so initView skips it and the layout's own image stays.
     */
    var logo: Int =0
    var titleText: String? = null
    var introduceText: String? = null
    /**
     * Null leaves the button without a listener from this class; the same rule applies to
     * sureClickListener.
     */
    var cancelClickListener: View.OnClickListener?=null
    var sureClickListener: View.OnClickListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        // The dialog can be dismissed with back or by tapping outside, so the cancel button is not
        // the only way out.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun initView() {
        // The `!!` throws if the layout has no view with this id, and the same holds for the lines
        // below.
        if (logo!=0)   findViewById<AppCompatImageView>(R.id.iv_logo)!!.setImageResource(logo)
        if (titleText!=null)  findViewById<TextView>(R.id.text_name)!!.text = titleText
        if (introduceText!=null)   findViewById<TextView>(R.id.text_introduce)!!.text = introduceText
        if (cancelClickListener!=null)   findViewById<QMUIButton>(R.id.text_cancel)!!.setOnClickListener(cancelClickListener)
        if (sureClickListener!=null)   findViewById<QMUIButton>(R.id.text_sure)!!.setOnClickListener(sureClickListener)
    }
    /**
     * Returns this so calls can be chained, but the value only shows if set before the dialog is
     * first shown.
     */
    fun setLogo(res: Int): PermissionDialog {
        logo = res
        return this
    }
    fun setNameText(text: String?): PermissionDialog {
        titleText = text
        return this
    }

    fun setIntroduce(text: String?): PermissionDialog {
        introduceText = text
        return this
    }
    fun setCancelClickListener(listener: View.OnClickListener): PermissionDialog {
        cancelClickListener = listener
        return this
    }
    fun setSureClickListener(listener: View.OnClickListener): PermissionDialog {
        sureClickListener = listener
        return this
    }
    /**
     * Wraps a Kotlin lambda in a View.OnClickListener and stores it through the listener-typed
     * setter.
     */
    fun setCancelClickListener_2(listener: (View) -> Unit): PermissionDialog = setCancelClickListener(View.OnClickListener(listener))

    fun setSureClickListener_2(listener: (View) -> Unit): PermissionDialog = setSureClickListener(View.OnClickListener(listener))

    /**
     * Preset that overwrites the logo, title and description with fixed texts.
     */
    fun getMicDialog():PermissionDialog{
        return this.setLogo(R.drawable.icon_mic_dialog).setNameText("允许开启麦克风").setIntroduce("权限说明：用于语音查询，录音等，如需使用请前往设置")
    }

    fun getNetWorkDialog():PermissionDialog{
        return this.setLogo(R.drawable.icon_mic_dialog).setNameText("允许访问网络状态").setIntroduce("权限说明：用于监听网络变化")
    }

    fun getLocationDialog():PermissionDialog{
        return this.setLogo(R.drawable.icon_location_dialog).setNameText("允许开启位置访问").setIntroduce("权限说明：地理位置权限将方便为您推荐本地新闻、本地生活服务，如需使用请前往设置")

    }

    fun getFileDialog():PermissionDialog{
        return this.setLogo(R.drawable.icon_file_dialog).setNameText("请求存储权限").setIntroduce("权限说明：用于图片、视频和音频的上传及下载，如需使用请前往设置")

    }

    fun getCameraDialog():PermissionDialog{
        return this.setLogo(R.drawable.icon_camera_dialog).setNameText("请求相机权限").setIntroduce("权限说明：用于拍照，录制视频等场景，如需使用请前往设置")
    }
}
