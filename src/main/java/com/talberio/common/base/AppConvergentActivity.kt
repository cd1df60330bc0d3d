package com.talberio.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talberio.assistantwrite.bean.vms.UploadVideoResponseBeen
import com.talberio.common.internal.FileUploadService
import com.talberio.common.util.crms.bean.LocalVideoMediaBean
import com.zalsatia.photo.manager.bean.NetMediaMeta
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancelChildren

/**
 * Base of the writing module's screens (media convergence): they can ask how the videos they had
 * uploaded (FileUploadService, by upload id) stand, hear each upload start, progress, succeed or
 * fail while they are open, and retry or cancel one.
 */
open class AppConvergentActivity : AppCompatActivity(), FileUploadService.Listener {

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        FileUploadService.listeners.add(this)
        onServiceConnected(FileUploadService.uploads.map { (id, upload) ->
            LocalVideoMediaBean().apply {
                this.id = id
                status = when (upload.status) {
                    FileUploadService.Status.UPLOADING -> 1
                    FileUploadService.Status.FAIL -> 3
                    FileUploadService.Status.COMPLETE -> 4
                }
            }
        }.toMutableList())
    }

    override fun onDestroy() {
        FileUploadService.listeners.remove(this)
        super.onDestroy()
    }

    /** The uploads this process knows, as they stand when the screen opens. */
    open fun onServiceConnected(localVideoMediaBean: MutableList<LocalVideoMediaBean>) {}

    override fun onStart(uid: String) {}

    override fun onProgress(uid: String, total: Long, curr: Long) {}

    override fun onSuccess(uid: String, meta: NetMediaMeta) {}

    override fun onFail(uid: String, errorCode: Int) {}

    /** Uploads the video of this upload id again. */
    fun retry(id: String) = FileUploadService.retry(this, id)

    /** Stops the upload of this id and forgets it. */
    fun cancel(id: String) = FileUploadService.cancel(id)

    /** Whether every one of these uploads has ended, well or not. */
    fun isUploadFinished(vararg ids: String): Boolean =
        ids.all { FileUploadService.uploads[it]?.status != FileUploadService.Status.UPLOADING }

    /** The uploads among these that succeeded, by id, with the video each became. */
    fun getResult(vararg ids: String): Map<String, UploadVideoResponseBeen.Data> =
        ids.mapNotNull { id -> FileUploadService.uploads[id]?.result?.let { id to it } }.toMap()

    /** Cancels the screen's loads still running (load { } then { }), e.g. before signing out. */
    fun cancelAll() {
        lifecycleScope.coroutineContext.cancelChildren()
    }
}
