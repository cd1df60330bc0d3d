/*
 * Shows an about screen with a version label and the app's launcher icon as its logo, under a
 * toolbar coloured from AppConfigManager's theme. The theme colour fills the toolbar and status
 * bar, and the top-bar colour is used for the title text and the back icon's tint. Tapping the
 * info view opens ServiceAgreementActivity, and the back button finishes this activity.
 */
package com.talberio.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class AboutActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.versionView).text = "1.1.0"
        val appConfig = AppConfigManager.getInstance().get()
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // theme value makes onCreate fail.
        val color = Color.parseColor(appConfig.theme.color)
        findViewById<FrameLayout>(R.id.toolbar).backgroundColor = color
        window.statusBarColor = color
        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).textColor = topbarColor
        findViewById<ImageButton>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)
        findViewById<ImageButton>(R.id.backButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.infoView).setOnClickListener {
            startActivity(Intent(this@AboutActivity, ServiceAgreementActivity::class.java))
        }
        // The icon is looked up by name in this app's package at runtime rather than through R;
        // getIdentifier returns 0 when no such mipmap exists, and getDrawable then throws
        // Resources.NotFoundException.
        val drawable = getDrawable(resources.getIdentifier("ic_launcher", "mipmap", packageName))
        findViewById<ImageView>(R.id.logoView).setImageDrawable(drawable)
    }
}
