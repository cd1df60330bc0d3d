package com.talberio.assistantwrite.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Bound by the video upload list while it is shown; its binder hands the service to the screen.
 */
class VideoUploadService : Service() {
    inner class UploadBinder : Binder() {
        fun getService(): VideoUploadService = this@VideoUploadService
    }

    private val binder = UploadBinder()

    override fun onBind(intent: Intent?): IBinder = binder
}
