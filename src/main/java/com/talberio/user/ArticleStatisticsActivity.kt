/*
 * Hosts StatisticsFragment in R.id.container under a toolbar whose background and status bar take
 * the theme colour and whose title and back icon take the top-bar colour. The activity's own
 * intent extras are handed unchanged to StatisticsFragment.newInstance, so whatever starts this
 * screen must supply the extras the fragment expects.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.user.fragment.StatisticsFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class ArticleStatisticsActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_statistics)
        val appConfig = AppConfigManager.getInstance().get()
        val color = Color.parseColor(appConfig.theme.color)
        findViewById<LinearLayout>(R.id.toolbar).backgroundColor = color
        window.statusBarColor = color
        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).textColor = topbarColor
        findViewById<ImageView>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)
        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }
        // intent.extras!! throws NullPointerException if the activity was started with no extras
        // at all, and replace() removes any fragment already in the container before adding the
        // new one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, StatisticsFragment.newInstance(intent.extras!!))
            .commit()
    }
}
