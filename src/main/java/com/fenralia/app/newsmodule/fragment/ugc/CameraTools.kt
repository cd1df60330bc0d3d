@file:JvmName("CameraTools")

package com.fenralia.app.newsmodule.fragment.ugc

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
