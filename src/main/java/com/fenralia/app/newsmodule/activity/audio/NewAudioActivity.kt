/*
 * Audio playback screen that uses activity_new_audio as its layout and draws behind a transparent
 * status bar. After the parent's onCreate, it copies article_id, navigate_id and the "catalog" and
 * "data" parcelables from the launching intent into fields.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.graphics.Color
import android.os.Bundle

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity

/**
 * 音频播放界面
 */
class NewAudioActivity : StyleSetActivity() {
    var navigate_id: String? = null
    var article_id: String? = null



    override fun getLayoutResID(): Int {
        return R.layout.activity_new_audio
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, so these fields still hold their earlier values while the
        // parent sets itself up.
        accecptData()
    }

    private fun accecptData() {

        article_id = intent.getStringExtra("article_id")
        navigate_id = intent.getStringExtra("navigate_id")
        catalogItem = intent.getParcelableExtra<CatalogItem>("catalog")
        articleItem = intent.getParcelableExtra<ArticleItem>("data")

    }

    override fun getFitSystemWindow(): Boolean = false

    override fun getStatusBarColor(): Int = Color.TRANSPARENT
}
