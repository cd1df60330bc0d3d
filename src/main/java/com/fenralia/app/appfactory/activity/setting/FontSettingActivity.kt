/*
 * Lets the user preview and save the article font size level. onCreate reads the stored level from
 * MMKV, sizes the sample title and body from it and places the slider at that level. Each slider
 * change resizes the samples and recolors the confirm text depending on whether the level differs
 * from the stored one. The chosen level is written back only when the confirm text is pressed,
 * after which the screen closes.
 */
package com.fenralia.app.appfactory.activity.setting

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.views.FontResizeView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.tencent.mmkv.MMKV

class FontSettingActivity : BaseBackActivity(), FontResizeView.OnFontChangeListener {


    /**
     * The level currently previewed; onCreate sets it to the stored level, onFontChange updates it
     * and moreClicked saves it.
     */
    var lastLevel = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tintDrawable = ViewUtils.tintDrawable(-0xca3a32, R.drawable.news_detail_fontsize_slider, this)
        setTitle("正文字号")
        setMoreText("确定")
        mMoreText.visibility = View.VISIBLE
        mMoreText.setTextColor(Color.parseColor("#222222"))
         originalLevel = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1)
        // zoomSize maps a level to a percentage, and the !! throws if the level has no entry. With
        // a value of 120, the title becomes dimen25 times 1.2 and the body dimen18 times 1.2, in
        // pixels.
        val fontSize = AppConfig.zoomSize.get(originalLevel)!!
        var changeValue = fontSize
        //  标题字号
        var titleSize = resources.getDimension(R.dimen.dimen25) * (changeValue / 100f)
        /* 正文字体基础大小18 */
        val commentSize =  resources.getDimension(R.dimen.dimen18) * (changeValue / 100f)
        // 标题字号
        findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        // 正文字号
        findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, commentSize)
        lastLevel = originalLevel

        var fontResizeView = findViewById<FontResizeView>(R.id.fontSizeCtl)
        fontResizeView.sliderBitmap = tintDrawable.toBitmap()

        setFontView()

    }

    /**
     * Stays -1 until onCreate loads the stored level; setFontView and onFontChange compare against
     * it, so setFontView must run after that load.
     */
    var originalLevel = -1
    private fun setFontView() {

        findViewById<FontResizeView>(R.id.fontSizeCtl).setSliderGrade(originalLevel)
        findViewById<FontResizeView>(R.id.fontSizeCtl).setOnFontChangeListener(this)
    }

    override fun moreClicked() {

        MMKV.defaultMMKV().putInt("NEWS_FONT_SIZE", lastLevel)
        finish()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_font_setting
    }



    override fun onFontChange(levelIndex: Int) {

        // Skips repeats of the current level, so sizes and the confirm color are recomputed only
        // on a real change.
        if (levelIndex == lastLevel)
            return

        lastLevel = levelIndex
        // The confirm text goes back to the dark color when the level returns to the stored one
        // and takes the highlight color otherwise.
        if (originalLevel == levelIndex) {
            mMoreText.setTextColor(Color.parseColor("#222222"))
        } else {
            mMoreText.setTextColor(Color.parseColor("#FF35C5CE"))

        }
        var changeValue = AppConfig.zoomSize.get(levelIndex)!!
        Log.e("111", "resizeFont: $levelIndex")
        //  标题字号
        var titleSize = resources.getDimension(R.dimen.dimen25) * (changeValue / 100f)
        /* 正文字体基础大小18 */
        var commentSize =  resources.getDimension(R.dimen.dimen18) * (changeValue / 100f)
        // 标题字号
        findViewById<TextView>(R.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        // 正文字号
        findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, commentSize)


    }


}
