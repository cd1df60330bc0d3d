/*
 * Shows a dialog with a blurred header image and three entries: submit pictures, submit videos and
 * my works. Each entry starts its activity and then closes the dialog. The close icon only
 * dismisses it.
 */
package com.fenralia.app.appfactory.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.contribute.ImagePickActivity
import com.fenralia.app.appfactory.activity.contribute.VideoPickActivity
import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.newsmodule.fragment.works.MyWorksActivity
import com.fenralia.app.newsmodule.utils.BitmapUtils

class ContributeDialog(context: Context) : Dialog(context, R.style.red_envelope_theme_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contribute)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        // Turns the drawable into a bitmap so BitmapUtils can blur it before it is wrapped back
        // into a drawable for the header.
        var bitmap = BitmapUtil.drawableToBitmap(context.getDrawable(R.drawable.bg_mine_red))
        bitmap = BitmapUtils.blurBitmap(context, bitmap, 25f)
        val newdrawable = BitmapDrawable(context.resources, bitmap)

        findViewById<ImageView>(R.id.img_top).setImageDrawable(newdrawable)
        findViewById<TextView>(R.id.text_submit_pic).setOnClickListener {
            // Starts the activity from the dialog's context before dismissing, so the launch does
            // not depend on the dialog still showing.
            context.startActivity(Intent(context, ImagePickActivity::class.java))
            dismiss()
        }
        findViewById<TextView>(R.id.text_submit_video).setOnClickListener {
            context.startActivity(Intent(context, VideoPickActivity::class.java))
            dismiss()
        }
        findViewById<TextView>(R.id.text_mine).setOnClickListener {
            context.startActivity(Intent(context, MyWorksActivity::class.java))
            dismiss()
        }
        // Unlike the other entries, this one only closes the dialog.
        findViewById<ImageView>(R.id.img_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }
}
