/*
 * Shows a document inside a TbsReaderView, either from a local path passed in the intent or from a
 * URL downloaded into a cache folder under external storage. A cached copy is named by the URL's
 * MD5 hex plus the given file name, and it is reused on later visits when it is non-empty. A
 * download streams on a background thread, then hands back to the UI thread, which hides the
 * loading view and calls openFile. openFile rejects empty files with a toast, detects the type
 * with FileTypeJudge, and attaches and opens the reader only when preOpen accepts that type.
 */
package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.FileTypeJudge
import com.tencent.smtt.sdk.TbsReaderView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

 class FileReadActivity : BaseBackActivity(), TbsReaderView.ReaderCallback {
    /**
     * Filled from the FILE_URL, FILE_NAME and FILE_PATH extras in onCreate; a non-null FILE_PATH
     * wins, and the URL and name are then ignored.
     */
    private var fileUrl: String? = null
    var fileName: String? = null
    var filePath: kotlin.String? = null
     override fun getLayoutResID(): Int {
         return R.layout.activity_file_read
     }
     private var mTbsReaderView: TbsReaderView? = null
    override fun onCallBackAction(integer: Int?, o: Any?, o1: Any?) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fileUrl = intent.getStringExtra("FILE_URL")
        fileName = intent.getStringExtra("FILE_NAME")
        filePath = intent.getStringExtra("FILE_PATH")
        try {
            // The reader is built before any file handling because openFile dereferences it with
            // !!; if construction throws, the activity shows a toast and finishes before reaching
            // that code.
            mTbsReaderView = TbsReaderView(this@FileReadActivity, this@FileReadActivity)
        } catch (e: Exception) {
            e.printStackTrace()
            val toast = Toast.makeText(this@FileReadActivity, "浏览服务初始化失败", Toast.LENGTH_SHORT)
            toast.show()
            finish()
            return
        }
        // If the local path does not exist, nothing is opened and the activity simply stays on its
        // empty layout.
        if (filePath != null) {
            val file = File(filePath)
            if (file.exists()) {
                openFile(file)
            }
        } else {
            val file = File(Environment.getExternalStorageDirectory(), "$packageName/file")
            if (!file.exists()) {
                file.mkdirs()
            }
            // A null fileUrl hashes as the text "null"; the cache name is 32 hex characters, a
            // dot, then FILE_NAME, e.g. "<hash>.report.pdf".
            val fileMd5 = md5(fileUrl.toString())
            val cacheFile = File(file, "$fileMd5.$fileName")
            if (!isInsideDir(file, cacheFile)) {
                finish()
                return
            }
            // A zero-length cache file is left by a failed earlier download, so it is deleted and
            // fetched again instead of opened.
            if (cacheFile.exists() && cacheFile.length() != 0L) {
                openFile(cacheFile)
            } else {
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }
                download(fileUrl, cacheFile)
            }
        }
    }


    /**
     * Canonical paths resolve ".." and symlinks; appending the separator stops a sibling such as
     * ".../file2/x" from matching the prefix ".../file".
     */
    private fun isInsideDir(dir: File, child: File): Boolean {
        return try {
            child.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun download(url: String?, cacheFile: File) {
        findViewById<LinearLayout>(R.id.mLoadingView).visibility = View.VISIBLE
        Thread(Runnable {
            var fos: FileOutputStream? = null
            var conn: HttpURLConnection? = null
            try {
                fos = FileOutputStream(cacheFile)
                val obj = URL(url)
                conn = obj.openConnection() as HttpURLConnection
                val bytes = ByteArray(1024)
                var len: Int
                val bis = BufferedInputStream(conn.inputStream)
                // read returns -1 at end of stream, so the loop stops there; each pass writes at
                // most 1024 bytes.
                while (bis.read(bytes).also { len = it } > 0) {
                    fos!!.write(bytes, 0, len)
                }
                conn.disconnect()
                fos!!.close()
            } catch (e: MalformedURLException) {
                // handled in finally
            } catch (e: IOException) {
                // a partial download is emptied so it is not kept as a cache
                try { fos?.close(); cacheFile.writeBytes(ByteArray(0)) } catch (e2: IOException) { }
            } finally {
                try { fos?.close() } catch (e: IOException) { }
                conn?.disconnect()
                // open whatever was written; an empty file shows the network error
                runOnUiThread(Runnable {
                    if (cacheFile.exists()) {
                        findViewById<LinearLayout>(R.id.mLoadingView).visibility = View.GONE
                        openFile(cacheFile)
                    }
                })
            }
        }).start()
    }

    private fun openFile(localFile: File) {
        // An empty file means the download produced nothing, so a toast is shown instead of
        // handing the reader an empty file.
        if (localFile.length() == 0L) {
            val toast = Toast.makeText(this@FileReadActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val bundle = Bundle()
        bundle.putString("filePath", localFile.absolutePath)
        val tbsReaderTemp = File(Environment.getExternalStorageDirectory(), "$packageName/TbsReaderTemp")
        if (!tbsReaderTemp.exists()) {
            tbsReaderTemp.mkdirs()
        }
        bundle.putString("tempPath", tbsReaderTemp.absolutePath)
        //加载文件
        val suffix = "" + FileTypeJudge.getType(localFile.absolutePath)?.name?.lowercase(Locale.getDefault())
        Log.e("suffix", suffix)
        // The reader view is added to rl_root and given the file and temp paths only when preOpen
        // returns true; otherwise the screen stays blank.
        val result = mTbsReaderView!!.preOpen(suffix, false)
        if (result) {
            findViewById<FrameLayout>(R.id.rl_root).addView(mTbsReaderView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mTbsReaderView?.openFile(bundle)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // onStop is called only if onCreate got far enough to build the reader.
        if (mTbsReaderView != null) {
            mTbsReaderView!!.onStop()
        }
    }

    //利用系统默认的方式 生成32位的MD5密文  不够32位前补零
    fun md5(text: String): String {
        var string = text
        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
            val bytes = md5.digest(string.toByteArray(Charsets.UTF_8))
            val result = StringBuilder()
            for (b in bytes) {
                // Masking with 0xff makes each byte unsigned: byte -1 becomes 255 and "ff", byte
                // 10 becomes "a" and is padded to "0a".
                var hex = Integer.toHexString(b.toInt() and 0xff)
                if (hex.length < 2) {
                    hex = "0$hex"
                }
                result.append(hex)
            }
            string = result.toString()
        } catch (e: NoSuchAlgorithmException) {
            string = ""
        }
        return string
    }
}
