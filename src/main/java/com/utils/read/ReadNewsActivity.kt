/*
 * Shows a read-aloud screen for one news article. It takes the article id, the title and an
 * optional task id from the intent, then binds a seek bar and a play/pause CheckBox to an
 * APSLifecycleKit. Playback state callbacks keep the CheckBox in step with playback. The detail
 * link either only closes this screen or opens the article through NewsItemClickUtils before
 * closing. Each finish() also shows the app-wide float tagged AUDIO_READ_NEWS.
 */
package com.utils.read

import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.torvarex.audioserver.APSLifecycleKit
import com.gyf.barlibrary.ImmersionBar
import com.lzf.easyfloat.EasyFloat
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ToastUtil

class ReadNewsActivity : SwipeBackFragmentActivity() {
    private var immersionBar: ImmersionBar?= null
    var articleId: Long = 0
    var articleTitle:String? = null

    private var apsKit:APSLifecycleKit? = null

    override fun getFitSystemWindow(): Boolean {
        return  false
    }
    override fun getLayoutResID() = R.layout.activity_read_news


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window attributes are changed before super.onCreate; on API 28 and above, content may
        // draw into short-edge display cutouts.
        val lp = window.attributes
        if (Build.VERSION.SDK_INT >= 28){
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = lp
        super.onCreate(savedInstanceState)
        immersionBar = ImmersionBar.with(this)
        // Alpha 00 makes the status bar fully transparent so the layout shows behind it.
        immersionBar?.statusBarColor("#00ffffff")?.init()

        // A missing NEWS_ID yields 0.
        articleId = intent.getLongExtra("NEWS_ID", 0)
        articleTitle = intent?.getStringExtra("NEWS_TITLE")
        findViewById<TextView>(R.id.newsTitle).text = articleTitle

        findViewById<TextView>(R.id.lookDetail).setOnClickListener {
            val article = AudioFloatManager.getInstance(this).article
            // Only finishes when the float manager's current article has the id recorded as open;
            // otherwise it builds an ArticleItem of type 1 from this screen's id and title and
            // opens that before finishing.
            if (article != null
                && AudioFloatManager.getInstance(this).openArticleId == article.id) {
                finish()
            } else {
                val item = ArticleItem()
                item.id = articleId
                item.title = articleTitle
                item.type = 1
                NewsItemClickUtils.OpenItemNewsHandle(this,1,item, CatalogItem())
                finish()
            }
        }
        //播放音频初始化
        val taskId = intent.getStringExtra("TASK_ID") ?: articleId.toString()
        apsKit =  APSLifecycleKit(this, taskId, findViewById(R.id.mSeekBar), object : APSLifecycleKit.APSCallback() {
                override fun onPlaybackStateChanged(state: PlaybackState?) {
                    // The CheckBox mirrors playback: checked only for STATE_PLAYING, unchecked for
                    // none, stopped and paused; skip, seek and null states leave it unchanged, and
                    // errors show a toast.
                    when (state?.state) {
                        PlaybackState.STATE_NONE -> {
                            findViewById<CheckBox>(R.id.mController).isChecked = false
                        }
                        PlaybackState.STATE_STOPPED,PlaybackState.STATE_PAUSED -> {
                            findViewById<CheckBox>(R.id.mController).isChecked = false
                        }
                        PlaybackState.STATE_PLAYING -> {
                            findViewById<CheckBox>(R.id.mController).isChecked = true
                        }
                        PlaybackState.STATE_SKIPPING_TO_NEXT,PlaybackState.STATE_SKIPPING_TO_PREVIOUS
                        ,PlaybackState.STATE_FAST_FORWARDING,PlaybackState.STATE_REWINDING
                        -> {
                        }
                        PlaybackState.STATE_ERROR -> {
                            ToastUtil.showToastCenter(this@ReadNewsActivity, "出错了")
                        }
                        else -> {
                        }
                    }
                }
            })
        apsKit?.interceptStop = true
        // The click only toggles playback; the callback above then sets the checked state from the
        // reported playback state.
        findViewById<CheckBox>(R.id.mController).setOnClickListener {
            apsKit?.toggle()
        }
        findViewById<ImageView>(R.id.closeIco).setOnClickListener {
            finish()
        }
    }


    override fun finish() {
        super.finish()
        // Runs after super.finish on each finish path here, including the close icon and the
        // detail link, and shows the floating window tagged AUDIO_READ_NEWS.
        EasyFloat.showAppFloat("AUDIO_READ_NEWS")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar bound to this activity in onCreate.
        immersionBar?.destroy();
    }
}
