package com.talberio.common.base

import androidx.appcompat.app.AppCompatActivity
import com.talberio.assistantwrite.bean.vms.UploadVideoResponseBeen
import com.talberio.common.internal.FileUploadService
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancelChildren

/**
 * Base of the writing module's screens (media convergence): they can ask how the videos they had
 * uploaded (FileUploadService, by upload id) stand.
 */
open class AppConvergentActivity : AppCompatActivity() {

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
