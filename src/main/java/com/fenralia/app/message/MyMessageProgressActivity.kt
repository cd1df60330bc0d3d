/*
 * Acts as a light-gray hub screen with two rows: the top row opens MyMessageActivity and the
 * bottom row opens DealMessageActivity. The same color is applied to the status bar, the root view
 * and the title bar.
 */
package com.fenralia.app.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import kotlinx.android.synthetic.main.activity_my_message_progress.*

class MyMessageProgressActivity:BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_my_message_progress

    override fun getStatusBarColor() = Color.parseColor("#F8F8F8")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootView.setBackgroundColor(Color.parseColor("#F8F8F8"))
        setTitle("我的进展")
        // mTitileBar is nullable, so the safe call skips coloring when there is no title bar.
        mTitileBar?.setBackgroundColor(Color.parseColor("#F8F8F8"))
        layout_top.setOnClickListener {
            startActivity(Intent(this,MyMessageActivity::class.java))
        }
        layout_bottom.setOnClickListener {
            startActivity(Intent(this,DealMessageActivity::class.java))
        }
    }
}
