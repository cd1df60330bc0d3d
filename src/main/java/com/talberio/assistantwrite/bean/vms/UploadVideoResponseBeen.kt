package com.talberio.assistantwrite.bean.vms

/** The video service's answer to an upload: the video's media id and address. */
class UploadVideoResponseBeen(val state: Boolean, val data: Data?) {
    class Data(val id: String, val videoUrl: String?)
}
