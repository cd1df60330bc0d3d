/*
 * Opens a ranking screen. The static startActivity packs the title and navigate_id extras into an
 * intent and starts this activity. onCreate puts a new BaoLiaoRankListFragment into rankContent
 * and takes the title from the "title" extra.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoRankListFragment

/**
 * The full report (爆料) ranking: BaoLiaoRankListFragment under the title the card gave.
 */
class BaoLiaoRankActivity : BaseBackActivity4NoDetail() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, title: String?, navigateId: String?) {
            val intent = Intent(context, BaoLiaoRankActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("navigate_id", navigateId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs at each onCreate, after recreation too, so a fresh fragment replaces whatever
        // rankContent holds. The commit runs at once, so the fragment is attached before onCreate
        // returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.rankContent, BaoLiaoRankListFragment())
            .commitNowAllowingStateLoss()
        // The extra is null when the caller passed no title.
        setTitle(intent.getStringExtra("title"))
    }

    override fun getLayoutResID(): Int = R.layout.baoliao_activity_rank
}
