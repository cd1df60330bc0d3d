package com.gardavia

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gardavia.bean.ListData
import com.fenralia.app.newsmodule.R

/**
 * The live room's half-screen sheet, opened from the player's title-bar more button: the room's
 * title and introduction over the lower half of the screen. VIDEO_FLAG tells where it was opened
 * from (1: the live video player).
 */
class BaseHalfScreenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hebei_half_screen)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels / 2)
        window.setGravity(Gravity.BOTTOM)
        val data = intent.getSerializableExtra(VIDEO_ARTICLE_DATA) as? ListData
        findViewById<TextView>(R.id.tvHalfTitle).text = data?.title
        // The rich introduction wins; the plain one stands in when it is empty.
        findViewById<TextView>(R.id.tvHalfIntro).text = if (data?.textIntro.isNullOrEmpty()) data?.intro else data?.textIntro
        findViewById<View>(R.id.tvHalfClose).setOnClickListener { finish() }
    }

    companion object {
        const val VIDEO_FLAG = "video_flag"
        const val VIDEO_ARTICLE_DATA = "video_article_data"
        const val VIDEO_INTERACTION_DATA = "video_interaction_data"
    }
}
