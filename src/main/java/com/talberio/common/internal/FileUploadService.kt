/*
 * Runs video uploads as a started service. startService records an Upload under the caller's id as
 * UPLOADING and sends an Intent; onStartCommand queues the work on one shared single-thread
 * executor; upload posts a multipart form and sets the Upload's status and result. Progress and
 * outcomes reach every registered Listener through a main-thread Handler. The uploads map and the
 * listeners list live in the companion, so they outlast service instances and screens, though not
 * the process.
 */
package com.talberio.common.internal

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.gson.Gson
import com.talberio.assistantwrite.bean.vms.UploadVideoResponseBeen
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.ProgressRequestBody
import com.zalsatia.photo.manager.bean.NetMediaMeta
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Uploads picked videos to the video service in the background, one after the other, with their
 * title, keywords and summary. Each upload is known by the id its starter gave it; what became of
 * it is kept under that id, and the screens listening hear it on the main thread.
 */
class FileUploadService : Service() {

    /** How an upload stands; result is set once it is COMPLETE. */
    class Upload(@Volatile var status: Status, @Volatile var progress: Int = 0) {
        /**
         * Written on the executor thread and read by screens on the main thread, hence volatile;
         * it is set to the answer's data, which is null when the answer could not be parsed.
         */
        @Volatile
        var result: UploadVideoResponseBeen.Data? = null

        /** The request that started it, to upload it again. */
        internal var intent: Intent? = null

        /**
         * Set just before the request runs, so a cancel made before then has no call to stop.
         */
        @Volatile
        internal var call: Call? = null
    }

    /** A screen hearing how the uploads go. */
    interface Listener {
        fun onStart(uid: String)
        fun onProgress(uid: String, total: Long, curr: Long)
        fun onSuccess(uid: String, meta: NetMediaMeta)
        fun onFail(uid: String, errorCode: Int)
    }

    enum class Status { UPLOADING, COMPLETE, FAIL }

    private val client = OkHttpClient()

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_NOT_STICKY: if the process is killed, the system does not restart the service, and the
     * uploads map is lost with it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getStringExtra(EXTRA_ID)
        if (id == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // A single thread, so queued uploads run one after another. stopSelf(startId) stops the
        // service only once the most recent start has been handled.
        EXECUTOR.execute {
            upload(id, intent)
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    private fun upload(id: String, intent: Intent) {
        // An id with no entry, for example one cancelled while waiting in the queue, is skipped
        // with no event.
        val upload = uploads[id] ?: return
        // Kept so retry can send the same extras again.
        upload.intent = intent
        tell { it.onStart(id) }
        try {
            // A missing path throws here and ends in the catch as a failure with code -1.
            val file = File(intent.getStringExtra(EXTRA_PATH)!!)
            val name = intent.getStringExtra(EXTRA_NAME) ?: file.name
            val body = ProgressRequestBody(file, MediaType.parse("video/*"), name,
                object : ProgressRequestBody.UploadCallbacks {
                    override fun onProgressUpdate(percentage: Int) {
                        upload.progress = percentage
                        // Sent as curr out of a total of 100, so the numbers are percent, not
                        // bytes.
                        tell { it.onProgress(id, 100, percentage.toLong()) }
                    }

                    override fun onError() {}

                    override fun onFinish() {}
                })
            val form = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user", UserManager(this).user.accessToken)
                .addFormDataPart("title", intent.getStringExtra(EXTRA_TITLE).orEmpty())
                .addFormDataPart("keyword", intent.getStringExtra(EXTRA_KEYWORD).orEmpty())
                .addFormDataPart("summary", intent.getStringExtra(EXTRA_SUMMARY).orEmpty())
                .addFormDataPart("file", name, body)
                .build()
            val request = Request.Builder().url(uploadUrl()).post(form).build()
            val call = client.newCall(request)
            upload.call = call
            // execute blocks the executor thread until the answer arrives or a cancel aborts it;
            // use closes the response.
            call.execute().use { response ->
                val answer = response.body()?.string()
                val result = if (response.isSuccessful && answer != null)
                    Gson().fromJson(answer, UploadVideoResponseBeen::class.java) else null
                upload.result = result?.data
                // COMPLETE needs both a true state and data. A 200 answer with state false still
                // fails and is reported with code 200.
                upload.status = if (result?.state == true && result.data != null) Status.COMPLETE else Status.FAIL
                val data = result?.data
                // Listeners get only the new video's id and URL; the full data stays in
                // upload.result.
                if (upload.status == Status.COMPLETE && data != null) tell { it.onSuccess(id, NetMediaMeta(data.id, data.videoUrl)) }
                else tell { it.onFail(id, response.code()) }
            }
        } catch (e: Exception) {
            // This sets the status only on this object; once cancel has removed the entry,
            // listeners hear nothing.
            upload.status = Status.FAIL
            if (uploads.containsKey(id)) tell { it.onFail(id, -1) }
        }
    }

    private fun tell(event: (Listener) -> Unit) {
        // Listeners run on the main thread; CopyOnWriteArrayList lets screens add or remove
        // themselves while the loop runs.
        MAIN.post { listeners.forEach(event) }
    }

    /**
     * Trailing slashes on the host are dropped so the path joins with a single one, e.g. "h/"
     * gives "h/api/write/video/upload".
     */
    private fun uploadUrl() = HttpUtil.vmsHost.orEmpty().trimEnd('/') + UPLOAD_PATH

    companion object {
        private const val UPLOAD_PATH = "/api/write/video/upload"
        private const val EXTRA_ID = "id"
        private const val EXTRA_PATH = "path"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_KEYWORD = "keyword"
        private const val EXTRA_SUMMARY = "summary"
        private val EXECUTOR = Executors.newSingleThreadExecutor()
        private val MAIN = Handler(Looper.getMainLooper())

        /** The screens listening now. */
        @JvmField
        val listeners: MutableList<Listener> = CopyOnWriteArrayList()

        /** The uploads started in this process, by id. */
        @JvmField
        val uploads: MutableMap<String, Upload> = ConcurrentHashMap()

        /** Starts uploading the video at path under the given id. */
        @JvmStatic
        fun startService(
            context: Context, id: String, path: String?, displayName: String?,
            title: String?, keyWord: String?, summary: String?
        ) {
            // Stored before the service starts, so a screen asking right after already sees
            // UPLOADING. Reusing an id replaces the old entry.
            uploads[id] = Upload(Status.UPLOADING)
            context.startService(
                Intent(context, FileUploadService::class.java)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_PATH, path)
                    .putExtra(EXTRA_NAME, displayName)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_KEYWORD, keyWord)
                    .putExtra(EXTRA_SUMMARY, summary)
            )
        }

        /** Uploads the video of this id again, as it was first asked for. */
        @JvmStatic
        fun retry(context: Context, id: String) {
            // Does nothing for an unknown id, or for one whose upload has not started running yet,
            // since intent is set only inside upload.
            val intent = uploads[id]?.intent ?: return
            // A new Upload resets progress and result; the copied Intent carries the same id, so
            // upload finds this entry.
            uploads[id] = Upload(Status.UPLOADING)
            context.startService(Intent(intent))
        }

        /** Stops the upload of this id and forgets it. */
        @JvmStatic
        fun cancel(id: String) {
            // Removing the entry first means upload's catch finds no entry and tells no listener.
            uploads.remove(id)?.call?.cancel()
        }
    }
}
