/*
 * Shows a calendar screen with no base-class title bar. It applies StatusBarUtil's dark mode,
 * moves the custom title row below the status bar, and loads the background image from the intent.
 * It then adds one MilitaryCalendarFragment to the container. The intent's catalog item, its catid
 * as text and an optional article travel to the fragment as arguments.
 */
package com.fenralia.app.newsmodule.fragment.military

import android.os.Bundle
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import kotlinx.android.synthetic.main.military_calendar_activity.*

class MilitaryCalendarActivity : BaseBackActivity() {
    var catalogItem: CatalogItem? = null
    override fun getLayoutResID(): Int {
        return R.layout.military_calendar_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(this);
        backIv.setOnClickListener { finish() }
        val params = titleLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
        // The top margin equals the status bar height, so the title row starts just below the
        // status bar.
        params.topMargin = StatusBarUtil.getStatusBarHeight(this)
        titleLayout.setLayoutParams(params)
        catalogItem = intent.getParcelableExtra("catalogItem")
        val backgroundPic = intent.getStringExtra("background_pic")
        val requestOptions = RequestOptions()
        // Used when the image fails to load, and also when background_pic is null, as no fallback
        // drawable is set.
        requestOptions.error(R.drawable.military_calendar_bg)
        Glide.with(this).load(backgroundPic).apply(requestOptions).into(bgIv)
        val fragment = MilitaryCalendarFragment()
        val bundle = Bundle()
        bundle.putParcelable("catalog", catalogItem)
        // If catalogItem is null, the null catid still goes through toString, so "id" holds the
        // text "null", not an absent value.
        bundle.putString("id", catalogItem?.catid.toString())
        val parcelableExtra = intent.getParcelableExtra<ArticleItem>("DATA")
        // DATA is copied only when present, so without it the fragment finds no such key.
        if (parcelableExtra!=null){
            bundle.putParcelable("DATA", parcelableExtra)
        }
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    // 0 is a fully transparent ARGB color.
    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun showTitleBar(): Boolean {
        return false
    }
}
