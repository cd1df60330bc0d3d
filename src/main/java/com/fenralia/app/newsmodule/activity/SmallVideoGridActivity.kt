/*
 * Hosts a SmallVideoNewsListFragment in its container. startActivity packs title, id and catalog
 * extras, and onCreate passes all of them to the fragment as its arguments. The title falls back
 * to a string resource, and the title bar text is made non-bold at a fixed size. The fragment is
 * added only once per activity instance.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import androidx.fragment.app.FragmentTransaction
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.SmallVideoNewsListFragment

class SmallVideoGridActivity : BaseBackActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_small_video_grid
    }

    var fragment: SmallVideoNewsListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var title = intent.getStringExtra("title")
        // A null or empty title extra becomes the small_video string.
        title = if (TextUtils.isEmpty(title)) resources.getString(R.string.small_video) else title
        setTitle(title)

        mTitlebar_name?.apply {
            paint.isFakeBoldText = false
            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen20sp).toFloat())
        }

        val fm = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()

        // After recreation the fragment manager has already restored the fragment, so it is reused
        // and the transaction is never committed.
        val existing = fm.findFragmentById(R.id.baoliao_container) as? SmallVideoNewsListFragment
        if (existing != null) {
            fragment = existing
            return
        }

        fragment = SmallVideoNewsListFragment()
        // The fragment gets every extra, including "title", "id" and "catalog".
        fragment!!.arguments = intent.extras

        ft.add(R.id.baoliao_container, fragment!!)
        // Commits synchronously, so the fragment is attached by the time onCreate returns.
        ft.commitNowAllowingStateLoss()
    }

    companion object {

        fun startActivity(context: Context, title: String?, catalogId: String?, catalogItem: CatalogItem) {
            val intent = Intent()
            intent.setClass(context, SmallVideoGridActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", catalogId)
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra("catalog", catalogItem as Parcelable)
            context.startActivity(intent)
        }
    }

}
