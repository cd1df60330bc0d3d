/*
 * Loads the service agreement as HTML into a WebView under a themed toolbar. onCreate applies
 * config colours to the toolbar, status bar, title, back button and ErrorView, turns off retry,
 * then calls loadData once. loadData shows the progress bar, hides the error view and runs the
 * fetch. Its result handler then shows either the WebView with the "content" entry or the
 * ErrorView with a message.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager
import com.talberio.repository.UserRepository

class ServiceAgreementActivity : AppConvergentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_agreement)

        val appConfig = AppConfigManager.getInstance().get()
        val navigation_color = Color.parseColor(appConfig.theme.color)

        findViewById<FrameLayout>(R.id.toolbar).setBackgroundColor(navigation_color)
        window.statusBarColor = navigation_color

        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
        findViewById<ImageButton>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            finish()
        }

        findViewById<ErrorView>(R.id.emptyView).setErrorImageTint(Utils.getColorStateList(navigation_color))
        findViewById<ErrorView>(R.id.emptyView).setRetryButtonTint(Utils.getColorStateList(navigation_color))
        // With retry turned off, loadData runs only from onCreate.
        findViewById<ErrorView>(R.id.emptyView).setRetryEnabled(false)

        loadData()
    }

    private fun loadData() {
        // Visibility is reset at the start so any call begins from the loading state.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<ErrorView>(R.id.emptyView).visibility = View.GONE

        load(this) {
            UserRepository.fetchServiceAgreement()
        }.then { response ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            if (response.state) {
                val data = response.data

                if (data != null) {
                    findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                    // The "content" value is cast to String?, so a non-string value throws
                    // ClassCastException. A null base URL gives relative links nothing to resolve
                    // against.
                    findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, data["content"] as String?, "text/html", "utf-8", null)
                }
            } else {
                // On failure the ErrorView is shown even when error is null, in which case it
                // keeps its previous message.
                findViewById<ErrorView>(R.id.emptyView).visibility = View.VISIBLE

                val error = response.error
                if (error != null) {
                    // Error code "-1" gets a fixed message; any other code shows the server's
                    // description.
                    if ("-1" == error.code) {
                        findViewById<ErrorView>(R.id.emptyView).setMessage("获取数据失败！")
                    } else {
                        findViewById<ErrorView>(R.id.emptyView).setMessage(error.description)
                    }
                }
            }
        }
    }
}
