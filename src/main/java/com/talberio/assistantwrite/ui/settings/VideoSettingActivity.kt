/*
 * Collects a title, keywords and a summary for a picked video and starts its upload. Saving
 * validates the fields, starts FileUploadService with a fresh random id, stamps that id onto the
 * Media and returns it under "video". The save button and the back area share one click handler.
 * Back, from either the back area or the system, opens a bottom sheet that can discard, save
 * through the same path, or cancel.
 */
package com.talberio.assistantwrite.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.vms.UploadVideoResponseBeen
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.common.Utils
import com.talberio.common.internal.FileUploadService
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalsatia.photo.manager.bean.Media

import java.util.UUID

class VideoSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set only from the launching extras. When it is null, saving passes validation but then does
     * nothing, so the screen stays open.
     */
    private var media: Media? = null
    private var data: UploadVideoResponseBeen.Data? = null

    override fun setLayoutResId(): Int {
        return R.layout.video_setting_layout
    }

    override fun initBundleData() {
        extras?.let {
            media = it.getParcelable("media")
        }
    }

    override fun initTheme() {
        findViewById<TextView>(R.id.titleTextView).text = getString(R.string.video_input_info)
        findViewById<TextView>(R.id.makeSure).text = getString(R.string.title_save)
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        findViewById<TextView>(R.id.makeSure).isEnabled = true
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topBarTextColor)
    }

    override fun initViewData() {
        media?.let {

        }

        findViewById<TextView>(R.id.makeSure).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.makeSure) -> {
                transcode()
            }
            findViewById<RelativeLayout>(R.id.backLayout) -> {
                onBackPressed()
            }
        }
    }

    /**
     * 配置上传视频的参数
     */
    private fun transcode() {
        val title = findViewById<EditText>(R.id.videoTitleEditText).text.toString()
        val keyWord = findViewById<EditText>(R.id.videoKeyWordEditText).text.toString()
        val summary = findViewById<EditText>(R.id.videoSummaryEditText).text.toString()
        // Title and keywords must be non-blank, and whitespace-only counts as blank; the summary
        // may be empty. Each failed check shows a toast and returns before any upload starts.
        if (title.isBlank()) {
            Toast.makeText(this, getString(R.string.title_cant_empty), Toast.LENGTH_SHORT).show()
            return
        }

        if (keyWord.isBlank()) {
            Toast.makeText(this, getString(R.string.keyword_cant_empty), Toast.LENGTH_SHORT).show()
            return
        }

        // Generated on each save call, and the same value goes to the upload service and onto the
        // returned Media, so both carry one id.
        val uploadId = UUID.randomUUID().toString()

        media?.let {
            FileUploadService.startService(this, uploadId, it.path, it.displayName, title, keyWord, summary)

            val activityIntent = Intent()
            val bundle = Bundle()
            // Mutates the Media received from the extras just before it is parcelled into the
            // result bundle.
            it.id = uploadId
            bundle.putParcelable("video", it)
            activityIntent.putExtras(bundle)

            // result code for a configured video
            setResult(
                12111,
                activityIntent
            )

            finish()
        }

    }

    /**
     * System back and the back area both end here, so neither closes the screen directly; only a
     * successful save or the dialog's abandon action calls finish.
     */
    override fun onBackPressed() = showExitDialog()

    private fun showExitDialog() {
        val dialogNotice = BottomSheetDialog(this@VideoSettingActivity)
        val layoutTakingShot = LayoutInflater.from(this).inflate(R.layout.save_video_dialog_exit, null)
        val actionAbandon = layoutTakingShot.findViewById<TextView>(R.id.action_abandon)
        val actionSaveManuscript = layoutTakingShot.findViewById<TextView>(R.id.action_save_manuscript)
        val actionCandel = layoutTakingShot.findViewById<TextView>(R.id.action_candel)

        actionAbandon.setOnClickListener {
            dialogNotice.dismiss()
            finish()
        }

        // Save runs the full transcode validation. With a blank title or blank keywords, the sheet
        // closes, a toast shows and the screen stays open.
        actionSaveManuscript.setOnClickListener {
            dialogNotice.dismiss()
            transcode()
        }

        actionCandel.setOnClickListener {
            dialogNotice.dismiss()
        }
        dialogNotice.setContentView(layoutTakingShot)
        dialogNotice.show()
    }

}
