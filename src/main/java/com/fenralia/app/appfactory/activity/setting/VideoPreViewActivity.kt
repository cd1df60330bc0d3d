/*
 * Plays a single video, taken from the "URL" intent extra, on a black screen with the title bar
 * hidden. The URL becomes one XVideoItem with one default bit rate and is set to autoplay. Glide
 * loads a frame of the same URL into a cover layout above the player. A play-state listener hides
 * the cover when preparing starts, shows the duration once the video is prepared, and shows the
 * cover again when playback ends. Back exits full screen before it closes the screen.
 */
package com.fenralia.app.appfactory.activity.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class VideoPreViewActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int =R.layout.activity_video_prew

    private var url:String? = null

    override fun getStatusBarColor(): Int =Color.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //设置状态栏字体颜色
        StatusBarUtil.setDarkMode(this)
        findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundColor(Color.BLACK)
        // Null if the extra is missing; the value is passed unchanged to the bit rate, Glide and
        // the poster.
        url = intent.getStringExtra("URL")
        //含有一个子成员，一个XVideoItem等价为一个标题
        val item = XVideoItem("")
        // Only one bit rate is added, so the player has a single source to play.
        val rate = XVideoBitRate("默认", url)
        item.bitRates.add(rate)

        //设置自动播放
        findViewById<XPlayer>(R.id.player).autoPlay = true
        //传入数据
        findViewById<XPlayer>(R.id.player).addVideoItem(item, true)

        // Glide's frame takes microseconds, so 1000000 asks for the frame at one second; the same
        // image is used while loading and on error.
        Glide.with(this)
            .setDefaultRequestOptions(
                RequestOptions()
                    .frame(1000000)
                    .centerCrop()
                    .error(R.drawable.cctv7_loading_img)
                    .placeholder(R.drawable.cctv7_loading_img)
            )
            .load(url)
            .into(findViewById<ImageView>(R.id.logoIv))
        //设置视频封面
        findViewById<XPlayer>(R.id.player).setPoster(url, null)
        findViewById<XPlayer>(R.id.player).hideTitleLayoutWhenInNormalState()
        findViewById<XPlayer>(R.id.player).hideTitleMoreView()

        findViewById<XPlayer>(R.id.player).addOnStateChangeListener(object :BaseVideoView.OnStateChangeListener{
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                // Any other state leaves the cover as it is.
                when (playState) {
                    1 -> {
                        //开始准备播放时隐藏封面
                        findViewById<FrameLayout>(R.id.logoLayout).visibility = View.GONE
                    }
                    2 -> {
                        //准备播放后才能获取到时长
                        findViewById<TextView>(R.id.durationTv).text =
                            PlayerUtils.stringForTime(findViewById<XPlayer>(R.id.player).duration.toInt())
                    }
                    5 -> {
                        //播放结束后重新显示封面
                        findViewById<FrameLayout>(R.id.logoLayout).visibility = View.VISIBLE
                    }
                    else->{
                    }
                }
            }
        })

        //返回点击事件
        findViewById<AppCompatImageView>(R.id.backIv).setOnClickListener {
            finish()
        }

        //开始播放
        findViewById<AppCompatImageView>(R.id.playIv).setOnClickListener {
            // Hides the cover immediately rather than waiting for the preparing state.
            findViewById<XPlayer>(R.id.player).start()
            findViewById<FrameLayout>(R.id.logoLayout).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // In full screen the player handles back itself and the activity stays open.
        if (findViewById<XPlayer>(R.id.player).isFullScreen){
            findViewById<XPlayer>(R.id.player).onBackPressed()
            return
        }
        super.onBackPressed()
    }

    /**
     * The backIv button takes the place of the hidden title bar's back action.
     */
    override fun showTitleBar(): Boolean =false

}
