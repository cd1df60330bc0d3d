/*
 * Shows the author's signing details on one screen. onCreate colours the toolbar, status bar,
 * title and back arrow from the app config's theme, then requests the sign info with the stored
 * access token. When the answer arrives, the progress bar is hidden in either case. The text view
 * then gets one line per item, or an error view with retry turned off is shown instead.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager
import com.talberio.repository.UserRepository

/** The author's signing details, one "label: value" line each, in the theme's colours. */
class SignInfoActivity : AppConvergentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_info)
        val config = AppConfigManager.getInstance().get()
        // Color.parseColor throws on a string it cannot read, so the config's theme colours must
        // be valid colour strings such as "#RRGGBB".
        val themeColor = Color.parseColor(config.theme.color)
        findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(themeColor)
        window.statusBarColor = themeColor
        val topbarColor = Color.parseColor(config.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
        // Tints the back arrow with the same colour as the title text.
        findViewById<ImageView>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)
        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }

        val accessToken = UserManager(this).user.accessToken
        load { UserRepository.getSignInfo(accessToken) } then { message ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            val items = message.data?.meta
            if (message.state && items != null) {
                // A false state or missing data both count as failure. An item lacking a label or
                // value shows an empty string in its place, e.g. "Name: ".
                findViewById<TextView>(R.id.signInfoText).text =
                    items.joinToString("\n") { "${it["label"].orEmpty()}: ${it["value"].orEmpty()}" }
            } else {
                findViewById<ErrorView>(R.id.errorView).apply {
                    visibility = View.VISIBLE
                    setRetryEnabled(false)
                    // Falls back to the generic network message when the server sent no error
                    // description.
                    setMessage(message.error?.description ?: getString(R.string.la_network_exception))
                }
            }
        }
    }
}
