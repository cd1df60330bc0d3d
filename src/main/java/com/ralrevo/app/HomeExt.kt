/*
 * Extension functions on HomeActivity that run the splash advert and then hand control to
 * decideLauncher. An image advert loads through Glide under a 3-second timer, and that timer calls
 * decideLauncher whether or not the image arrived. Audio and video players prefer a locally cached
 * file, but only when the file name stored in MMKV matches the MD5 of the requested URL; otherwise
 * they stream the URL. All of this works through shared HomeActivity fields such as videoView,
 * adView, musicPlayer, isAudioPrepared, isAdTimeOut and mAdTimeOutDisposable.
 */
package com.ralrevo.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.appfactory.dexapplication.StartUpLog
import com.fenralia.app.assembly.common.MD5Encoder
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.cropSizeUrl
import com.fenralia.app.newsmodule.fragment.baoliao.frag.AndroidKernel
import com.fenralia.app.assembly.widget.media.IMediaStateListener
import com.fenralia.app.assembly.widget.media.MediaProxy
import com.fenralia.app.reslib.service.splash.AdvertVideoDownloadService
import com.tencent.mmkv.MMKV
import com.utils.SaveLog
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

fun HomeActivity.loadStartImage() {
    SaveLog.runDelay("HomeActivity loadStartImage 32")
    // Copying the property into a local val lets the null check below smart-cast it for the rest
    // of the block.
    val startAdItem = startAdItem
    if (startAdItem != null) {
        if (videoView != null)
            // Any video player left from an earlier advert is released and its layout hidden, so
            // only the image advert shows.
            videoView!!.release()

        adView?.visibility = View.GONE

        StartUpLog.d("loadStartImage  有广告数据")
        //初始化广告 倒计时 及音频和点击监听
        val listener =
            AdImgLoadComplete(startAdItem.count, startAdItem.url, startAdItem.advertAudio, startAdItem, null)
        // The advert's tag is carried onto the Glide listener along with its count, url and audio.
        listener.tag = startAdItem.tag

        // RESOURCE keeps only the decoded image in the disk cache, not the original download.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // The image URL is sized to the screen width through cropSizeUrl before loading.
        Glide.with(adImageView!!)
            .load(cropSizeUrl(this, Utility.getScreenWidth(this), startAdItem.advertImg))
            .apply(requestOptions)
            .listener(listener)
            .into(adImageView!!)

        //加载超时
        mAdTimeOutDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribe {
            isAdTimeOut.set(true)
            StartUpLog.d("loadStartImage  广告图片加载超时进首页")
            decideLauncher()
        }

    } else {
        StartUpLog.d("loadStartImage  没有广告数据")
        // With no advert data, the launcher decision happens at once, without any timer.
        decideLauncher()
    }
}

fun HomeActivity.initAudioPlayer(url: String) {
    StartUpLog.d("initAudioPlayer()  初始化音频播放器")
    //初始化播放器
    musicPlayer = MediaProxy(AndroidKernel())
    // Looping makes the advert audio repeat until the player is stopped or released.
    musicPlayer.setLooping(true)
    musicPlayer.addMediaStateListener(object : IMediaStateListener {
        override fun onPlayerStateChanged(playerState: Int) {
            super.onPlayerStateChanged(playerState)
            // Only the PREPARED state is recorded. Nothing here resets isAudioPrepared to false.
            if (playerState == MediaProxy.STATE_PREPARED) {
                isAudioPrepared = true
            }
        }
    })

    val mMMKV = MMKV.defaultMMKV()
    val audioName = mMMKV.getString("ADVERT_AUDIO_MD5_NAME", "")
    val audioFile = getAudioFilePath(audioName)
    // The cache is used only when the stored name equals MD5(url) + ".mp3". A cached file left by
    // a different advert URL fails this check, so the new URL is streamed instead.
    if (!TextUtils.isEmpty(audioFile) && audioName == MD5Encoder.encode(url) + ".mp3") {
        musicPlayer.setDataSource(audioFile)
    } else {
        musicPlayer.setDataSource(url)
    }
}


/**
 * 初始化视频布局
 */
fun HomeActivity.initVideoPlayer(url: String) {
    val mMMKV = MMKV.defaultMMKV()
    val videoName = mMMKV.getString("ADVERT_VIDEO_MD5_NAME", "")
    val videoFile = getVideoFilePath(videoName)
    // Same rule for video with ".mp4". getVideoFilePath returns "" when storage is unmounted or
    // the file is missing, which forces streaming.
    if (!TextUtils.isEmpty(videoFile) && videoName == MD5Encoder.encode(url) + ".mp4") {
        videoUrl = videoFile
    } else {
        videoUrl = url
    }
    StartUpLog.d("""initVideoPlayer()  初始化视频播放器地址:$videoUrl"""")

    val videoView = videostub.inflate()
    this.videoView = videoView.findViewById<VideoView>(R.id.video_view)
    adView = videoView.findViewById<View>(R.id.layout_video)
    adView!!.visibility = View.VISIBLE
    // The skip button leaves the advert straight away through decideLauncher.
    videoView.findViewById<TextView>(R.id.tv_skip)
        .setOnClickListener { decideLauncher() }

    this.videoView!!.setUrl(videoUrl)
    this.videoView!!.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
        override fun onPlayStateChanged(playState: Int) {
            when (playState) {
                // A playback error falls back to afterSplashImages, while reaching PREPARED calls
                // extracted.
                VideoView.STATE_ERROR -> afterSplashImages()
                VideoView.STATE_PREPARED -> extracted()
            }
        }
        override fun onPlayerStateChanged(playerState: Int) {}
    })
    this.videoView!!.start()
}


fun HomeActivity.invokeSplashVideoDownloadService(intent: Intent) {
    // A running instance is stopped first, so startService begins a fresh run with the new intent.
    if (checkServiceIsRun(AdvertVideoDownloadService::class.java)) {
        stopService(Intent(this, AdvertVideoDownloadService::class.java))
    }
    intent.setClass(this, AdvertVideoDownloadService::class.java)
    startService(intent)
}

fun HomeActivity.checkServiceIsRun(classRef: Class<*>): Boolean {
    val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // At most 150 services are listed. From Android 8.0 this call returns only the caller's own
    // services, which still covers this app's download service.
    for (info in manager.getRunningServices(150)) {
        // The match is on the fully qualified class name.
        if (info.service.className == classRef.name) {
            return true
        }
    }
    return false
}

/**
 * 开屏视频广告地址
 */
fun getVideoFilePath(audioName: String?): String {
    //SD卡是否存在
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        // A null name is concatenated as the text "null", giving a path that normally does not
        // exist.
        val file: String =
            Environment.getExternalStorageDirectory().path + "/advertVideo/" + audioName
        val mFile = File(file)
        if (!mFile.exists()) {
            return ""
        } else if (file.endsWith(".mp4")) {
            return "file:///$file"
        }
    }
    // Reached when storage is not mounted, or when an existing file does not end in ".mp4".
    return ""
}
