package com.torvarex.answer.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.torvarex.answer.fragment.ZhiHuFragment
import com.google.android.answer.R
import com.fenralia.app.model.activity.BaseBackActivity

class MyZhiHuActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_my_zhi_hu
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getContent_show_top_color(): String {
        // Besides returning the text colour, this call paints mTitileBar white as a side effect.
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var t = intent.getStringExtra("title")
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" alike, so both fall back to the default.
        this.title = if (TextUtils.isEmpty(t)) "我的问答" else t
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment = ZhiHuFragment().apply {
            arguments = intent.extras
        }
        transaction.add(R.id.container, fragment)
        // Commits synchronously, so the fragment is attached before onCreate returns, and it does
        // not throw if state was already saved.
        transaction.commitNowAllowingStateLoss()
    }

    companion object {
        fun startActivity(context: Context, title: String) {
            val intent = Intent()
            intent.setClass(context, MyZhiHuActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
