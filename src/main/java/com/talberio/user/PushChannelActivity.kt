/*
 * Shows the signed-in user's push channels as a themed list. The toolbar, status bar, title, back
 * button and progress bar take their colours from the app config. A request that uses the stored
 * access token then fills a PushChannelAdapter. Its result handler hides the progress bar and
 * shows the list, an empty message, or an error text in the same empty view. The adapter is
 * created before the request so the handler can add rows to it.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.talberio.repository.UserRepository
import com.talberio.user.adapter.PushChannelAdapter

class PushChannelActivity : AppConvergentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_channel)

        val appConfig = AppConfigManager.getInstance().get()
        // Color.parseColor throws IllegalArgumentException on a theme colour string it cannot
        // parse, so a bad config stops the activity here.
        val navigation_color = Color.parseColor(appConfig.theme.color)

        findViewById<FrameLayout>(R.id.toolbar).setBackgroundColor(navigation_color)
        window.statusBarColor = navigation_color

        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
        // The back arrow uses the topbar colour so it matches the title text.
        findViewById<ImageButton>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        val mDividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! makes a missing divider drawable throw NullPointerException instead of quietly
        // leaving the list without dividers.
        val divider = ContextCompat.getDrawable(this, R.drawable.push_channel_list_divider)!!
        mDividerItemDecoration.setDrawable(divider)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(mDividerItemDecoration)

        findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList = Utils.getColorStateList(navigation_color)

        val adapter = PushChannelAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The block reads the access token at request time and fetches the channels; the value it
        // yields is what then receives as response.
        load(this) {
            val user = UserManager(this).user
            UserRepository.getPushChannel(user.accessToken)
        }.then { response ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            // On success with null data nothing is made visible, so only the layout's default
            // visibilities remain once the progress bar is hidden.
            if (response.state) {
                val meta = response.data

                if (meta != null) {
                    // An empty channel list shows the empty text, and the RecyclerView keeps its
                    // layout visibility.
                    if (meta.meta.isEmpty()) {
                        findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.emptyView).setText(R.string.la_push_channel_empty)
                    } else {
                        adapter.addAll(meta.meta)

                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    }
                }
            } else {
                // On failure the empty view doubles as the error display; a null error leaves it
                // showing whatever text the layout gave it.
                findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE

                val error = response.error
                if (error != null) {
                    // Error code "-1" gets a fixed message; any other code shows the server's
                    // description.
                    if ("-1" == error.code) {
                        findViewById<TextView>(R.id.emptyView).text = "获取数据失败！"
                    } else {
                        findViewById<TextView>(R.id.emptyView).text = error.description
                    }
                }
            }
        }
    }
}
