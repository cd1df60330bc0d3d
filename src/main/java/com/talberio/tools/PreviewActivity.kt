/*
 * Shows an HTML fragment passed in the intent inside a WebView, wrapped in a full page. Above it
 * is a toolbar colored from the configured theme. The status bar, toolbar background, back button
 * tint and title color are all set in onCreate after the layout is inflated.
 */
package com.talberio.tools

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager

class PreviewActivity: AppConvergentActivity(){
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.preview_activity)
    findViewById<WebView>(R.id.webView).settings.run {
      javaScriptEnabled = true
      useWideViewPort = true
      loadWithOverviewMode = true
      layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    }
    // The extra is placed directly into the body; a missing extra becomes the text null through
    // the string template. The style hides elements of class zwf and sets a light grey background.
    val html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><style>.zwf{display:none} body{background:#F8F8F8;}</style></head><body >${intent.getStringExtra("html")}</body></html>"
    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null,html,"text/html","UTF-8",null)
    val theme = AppConfigManager.getInstance().get().theme
    // Color.parseColor throws IllegalArgumentException if the theme string is not a valid color.
    val color = Color.parseColor(theme.color)
    window.statusBarColor = color
    findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(color)
    val topbarColor = Color.parseColor(theme.topbarColor)
    findViewById<ImageButton>(R.id.navUpButton).imageTintList = Utils.getEnabledColorStateList(topbarColor, 255)
    findViewById<ImageButton>(R.id.navUpButton).setOnClickListener { v-> onBackPressed()}
    findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
    findViewById<TextView>(R.id.titleView).text = "编辑预览"
  }
}
