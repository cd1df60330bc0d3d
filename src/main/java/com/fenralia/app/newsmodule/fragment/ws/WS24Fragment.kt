package com.fenralia.app.newsmodule.fragment.ws

import android.widget.TextView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.view.XSmartRefreshLayout

/**
 * The "24 hours" page (module 92 of ModuleReferenceConfig): a date bar over one WS24ListFragment2
 * timeline of the navigate given as "catalog"/"id". The list takes this page's refresh layout for
 * its paging and calls changeDate() while it scrolls, so the bar shows the day of the first visible
 * row; pulling down reloads the list from page 1.
 */
class WS24Fragment : BaseFragment() {
    private var listFragment: WS24ListFragment2? = null

    override fun getLayoutResID(): Int = R.layout.ws24_fragment

    override fun initView() {
        val catalog: CatalogItem? = arguments?.getParcelable("catalog")
        val id = arguments?.getString("id") ?: catalog?.catid ?: ""
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            listFragment?.refresh()
            it.finishRefresh()
        }
        listFragment = childFragmentManager.findFragmentById(R.id.ws24ListContainer) as? WS24ListFragment2
        if (listFragment == null) {
            listFragment = WS24ListFragment2.newInstance(id, catalog)
            childFragmentManager.beginTransaction().replace(R.id.ws24ListContainer, listFragment!!).commitAllowingStateLoss()
        }
    }

    fun changeDate() {
        findViewById<TextView>(R.id.ws24DateTv)?.text = listFragment?.group_date_time_fromat
    }
}
