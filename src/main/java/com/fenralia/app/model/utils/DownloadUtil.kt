/*
 * Downloads a file from a URL into the app's external cache, but only when storage read and write
 * permissions are already granted. The cache name is the MD5 of the URL plus the extension of its
 * last path segment, so a URL that is already cached is not downloaded again. The data goes into a
 * separate temp folder first, and the temp file is removed after success or failure.
 */
package com.fenralia.app.model.utils

import android.Manifest
import android.content.Context
import android.text.TextUtils
import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.HttpHandler
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.fenralia.app.assembly.util.FileUtil
import com.zalsatia.media.player.utils.auth.MD5Util
import permissions.dispatcher.PermissionUtils
import java.io.File

class DownloadUtil {

    companion object{

        /**
         * Holds the handle of the most recent download and is overwritten by each new one.
         */
        var handler: HttpHandler<File>? = null

        fun downloadFile(url: String?, context: Context) {
            // If either permission is missing, the call does nothing and asks for nothing.
            if (PermissionUtils.hasSelfPermissions(context, *arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )) { // 已授权读写内存卡权限

                checkFile(context, url)

            }
        }
        private fun checkFile(context: Context, url: String?) {
            if (!TextUtils.isEmpty(url)) {
                val eBook = File(context.externalCacheDir, "ebook")
                if (!eBook.exists()) {
                    eBook.mkdirs()
                }
                val md5 = MD5Util.MD5Encode(url, "UTF-8")
                // For example, "…/x/book.epub" gives ".epub", while "…/x/book" gives "".
                val extension = url!!.substringAfterLast("/").let { if (it.contains(".")) it.substring(it.lastIndexOf(".")) else "" }
                val newName = "$md5$extension"
                val dst = File(eBook, newName)
                // An existing destination counts as already downloaded.
                if (!dst.exists()) {
                    val tempEbook = File(context.externalCacheDir, "temp_ebook")
                    if (!tempEbook.exists()) {
                        tempEbook.mkdirs()
                    }
                    val tempFile = File(tempEbook, newName)
                    // A leftover temp file is removed so the download starts from an empty file.
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    down(url, tempFile, dst)
                }
            }
        }

        private fun down(bookPath: String, temp: File, dst: File) {
            handler = HttpUtils().download(bookPath, temp.absolutePath, true, false,
                object : RequestCallBack<File>() {
                    override fun onSuccess(responseInfo: ResponseInfo<File>?) {
                        // Only the temp file's removal depends on this copy call finishing.
                        FileUtil.copyFile(dst.absolutePath, temp.absolutePath)
                        if (temp.exists()) {
                            temp.delete()
                        }
                    }

                    // A failure leaves no partial temp file behind.
                    override fun onFailure(error: HttpException?, msg: String?) {
                        if (temp.exists()) {
                            temp.delete()
                        }
                    }
                })
        }
    }
}
