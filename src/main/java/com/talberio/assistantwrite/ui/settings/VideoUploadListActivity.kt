/*
 * Binds to VideoUploadService for as long as the screen exists and keeps the service instance
 * handed back by its binder. Binding starts in initViewData with BIND_AUTO_CREATE, so the service
 * is created if it is not already running. The connection is released in onDestroy, and the back
 * area only finishes the activity.
 */
package com.talberio.assistantwrite.ui.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.service.VideoUploadService
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.common.Utils
import com.talberio.pickersdk.interfaces.NotifyServiceTask

class VideoUploadListActivity : BaseActivity(), View.OnClickListener, ServiceConnection, NotifyServiceTask {

    /**
     * Null until the connection reports in. Because of the safe cast, it stays null if the binder
     * is not an UploadBinder.
     */
    private var uploadService: VideoUploadService? = null
    override fun setLayoutResId(): Int {
        return R.layout.video_upload_list_layout
    }

    override fun initTheme() {
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.makeSure).setTextColor(topBarTextColor)
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topBarTextColor)
    }

    override fun initViewData() {
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)
        bindService(Intent(this, VideoUploadService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun initBundleData() {
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.backLayout) -> {
                // Back closes the screen; the service connection held through this activity is
                // released at destroy, however the screen is left.
                finish()
            }
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        uploadService = (service as? VideoUploadService.UploadBinder)?.getService()
    }

    override fun onServiceDisconnected(name: ComponentName?) {

    }

    override fun notifyTask() {

    }

    override fun onDestroy() {
        // Pairs with the bind made in initViewData and runs before super.onDestroy. It relies on
        // that bind having happened, since unbinding a connection that was never bound throws
        // IllegalArgumentException.
        unbindService(this)
        super.onDestroy()
    }

}
