@file:JvmName("CameraTools")

package com.fenralia.app.newsmodule.fragment.ugc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.fenralia.app.assembly.util.FileUtil
import java.io.File

/** 相机拍摄（请求码 123023）写入的文件；onActivityResult 里据此取回拍到的视频/图片 */
var file: File? = null

/** 供 Java（CameraToolsKt.INSTANCE.getFile()）与 Kotlin 两种写法取相机文件 */
object CameraToolsKt {
    @get:JvmName("fileValue")
    val file: File?
        get() = com.fenralia.app.newsmodule.fragment.ugc.file

    fun getFile(): File? = com.fenralia.app.newsmodule.fragment.ugc.file
}

/**
 * 打开系统相机拍视频（video）或照片，结果写进 [file]（应用的 .fileProvider 给相机写入权限），
 * 由 activity 的 onActivityResult(requestCode) 取回。
 */
fun useCamera(activity: Activity, requestCode: Int, video: Boolean) {
    val target = FileUtil.createFile(FileUtil.BUFFER + System.currentTimeMillis() + if (video) ".mp4" else ".jpg")
    file = target
    val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
    val uri: Uri = if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", target) else Uri.fromFile(target)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    activity.startActivityForResult(intent, requestCode)
}
