package com.fenralia.app.quanzi.model

/** One file the upload server took: its id, its address, its cover picture and its content source. */
data class UploadResultFileInfo(
    val id: String?,
    val path: String?,
    val cover: String?,
    val contentSourceId: String?
)
