/*
 * Shows a single image, loaded from the URL in the "url" extra, under a toolbar coloured from the
 * configured theme. Glide loads the image asynchronously into R.id.imageView and shows
 * ic_image_default while the load is running. Pressing back finishes the activity.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class OfficialLetterActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_letter)
        val appConfig = AppConfigManager.getInstance().get()
        val color = Color.parseColor(appConfig.theme.color)
        findViewById<LinearLayout>(R.id.toolbar).backgroundColor = color
        window.statusBarColor = color
        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).textColor = topbarColor
        findViewById<ImageView>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)
        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }
        // The same default drawable serves as both placeholder and error image, so a failed load
        // leaves the placeholder picture in place.
        val options = RequestOptions()
        options.placeholder(R.drawable.ic_image_default)
        options.error(R.drawable.ic_image_default)
        // Glide.with(this) ties the request to this activity's lifecycle, so Glide stops the load
        // when the activity is destroyed.
        Glide.with(this).load(intent.getStringExtra("url")).apply(options).into(findViewById<ImageView>(R.id.imageView))
    }

}
