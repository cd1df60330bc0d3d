package com.torvarex.ugc

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenralia.app.newsmodule.fragment.ugc.MediaScanner
import java.io.File

/**
 * Stand-in for the short-video (UGC) recorder SDK, which is not rebuilt: the app provides it itself
 * so that the screens that look up IUGCSDKProvider find it. The recorder is absent, so opening it
 * reports that recording is unavailable (the callers' video picker stays the way to a video);
 * saving copies the edited video into the gallery (DCIM) and hands it to the media scanner.
 */
@Route(path = "/app/ugcsdk")
class UGCSDKProvider : IUGCSDKProvider {
    override fun init(context: Context?) {
    }

    override fun openUGCRecord(context: Context) {
        Toast.makeText(context, "暂不支持拍摄，请从相册选择视频", Toast.LENGTH_SHORT).show()
    }

    override fun saveVideoToDCIM(context: Context, videoPath: String?, videoDuration: Long, logoPath: String?) {
        val source = File(videoPath ?: return)
        if (!source.exists()) {
            Toast.makeText(context, "视频不存在", Toast.LENGTH_SHORT).show()
            return
        }
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        dir.mkdirs()
        val target = File(dir, source.name)
        source.copyTo(target, true)
        MediaScanner(context).scanFile(target, "video/mp4")
        Toast.makeText(context, "已保存至相册", Toast.LENGTH_SHORT).show()
    }
}
