/*
 * Hosts a tab list of subscription categories and a container that shows one SubscribeListFragment
 * per category. When updateNumberType receives a successful, non-empty result, the first tab is
 * marked selected, the tabs are shown, and showFragment puts that tab's fragment on screen.
 * Tapping another tab moves the selection and calls showFragment again. Fragments are created once
 * per authorTagId, kept in fragmentMap and tagged with that id; switching tabs only hides and
 * shows them, so each list keeps its own state.
 */
package com.lanmelor.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.lanmelor.adapter.SubAdapter
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberType
import com.lanmelor.utils.getPublicNumberType

/**
 * desc ：订阅更多
 */
class SubMoreActivity : BaseBackActivity(), IGetSubscribeNumberTypeCallback {
    /**
     * Index of the selected tab. showFragment reads the tab at this index, so it must stay within
     * subAdapter.data.
     */
    var selectPos = 0
    val lanmeLorDetailController by lazy {
        LanmeLorDetailController()
    }

    val subAdapter by lazy {
        SubAdapter()
    }

    /**
     * Cache of fragments keyed by authorTagId. The same id is used as the fragment-manager tag,
     * which lets showFragment find fragments that were restored after recreation.
     */
    var fragmentMap: MutableMap<String, Fragment> = HashMap()
    override fun getLayoutResID(): Int {
        return R.layout.activity_sub_more
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "市县融媒号"
        setRecycler()
        getPublicNumberType()
    }

    private fun setRecycler() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        subAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        // Tapping the tab already shown does nothing. Otherwise, going from tab 0 to tab 2
        // unselects every tab, selects tab 2, shows its fragment and rebinds the list so the
        // highlight moves.
        subAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == selectPos) {
                return@setOnItemClickListener
            }
            selectPos = position
            for (item in subAdapter.data) {
                item.isSelected = false
            }

            val item = subAdapter.getItem(position)
            item?.apply {
                isSelected = true
            }
            showFragment()
            subAdapter.notifyDataSetChanged()

        }
    }

    private fun showFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Runs earlier commits now, because commitAllowingStateLoss is asynchronous and
        // findFragmentByTag would not yet see a fragment added by the previous call.
        supportFragmentManager.executePendingTransactions()
        val item = subAdapter.data[selectPos]

        // Fragments restored by the fragment manager are cached under their tag before hiding.
        for (tab in subAdapter.data) {
            if (!fragmentMap.containsKey(tab.authorTagId)) {
                supportFragmentManager.findFragmentByTag(tab.authorTagId)?.let { fragmentMap[tab.authorTagId] = it }
            }
        }
        // Every known fragment is hidden in the same transaction that shows the chosen one, so
        // only one is visible after the commit.
        for ((key, iterator) in fragmentMap) {
            beginTransaction.hide((iterator))
        }
        val fragment = if (fragmentMap.containsKey(item.authorTagId)) {
            fragmentMap[item.authorTagId]
        } else {
            SubscribeListFragment.newInstance(item.authorTagId)
        }
        // A new fragment is added with authorTagId as its tag and then cached. A cached fragment
        // that is hidden is shown again.
        fragment?.apply {
            if (!isAdded) {
                beginTransaction.add(R.id.sub_container, fragment, item.authorTagId)
                fragmentMap[item.authorTagId] = fragment
            }
            if (isHidden) {
                beginTransaction.show(fragment)
            }
            // Allows the commit even after the activity's state is saved, in which case the change
            // can be lost when the activity is restored.
            beginTransaction.commitAllowingStateLoss()
        }
    }

    override fun updateNumberType(numberType: PublicNumberType?) {
        // A null result, a false state or an empty meta list leaves the screen without tabs or
        // fragments.
        if (numberType != null && numberType.isState) {
            val meta: List<PublicNumberType.Data.SubscribeItem> = numberType.data.meta
            if (meta.isNotEmpty()) {
                numberType.data.meta[0].isSelected = true
                subAdapter.setNewData(numberType.data.meta)
                showFragment()
            }
        }
    }

    override fun updateNumberTypeError() {

    }


    private fun addAllFragment(meta: List<PublicNumberType.Data.SubscribeItem>) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        for (item in meta) {
            var fragment = SubscribeListFragment.newInstance(item.authorTagId)
            beginTransaction.add(R.id.sub_container, fragment)
            fragmentMap[item.authorTagId] = fragment
        }
        beginTransaction.commitAllowingStateLoss()
        showFragment()
    }

    override fun onDestroy() {
        lanmeLorDetailController.destory()
        super.onDestroy()
    }
}
