/*
 * Shows the current user's organization notices in a ViewPager2. onCreate shows the loading view,
 * observes the list LiveData, then asks for page 1 with 15 items. The observer closes the loading
 * view and either builds the pager or shows the empty state.
 */
package com.torvarex.project.yunfu.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torvarex.project.yunfu.fragment.YunFuOrgMsgListFragment
import com.torvarex.project.yunfu.model.OrgMsgListResult
import com.torvarex.project.yunfu.net.MemberViewModel
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo

class YunFuOrgMsgListActivity : YunfuBaseBackActivity() {

    val viewModel by lazy {
        ViewModelProviders.of(this).get(MemberViewModel::class.java)
    }

    override fun getLayoutResID(): Int {
        return R.layout.yunfu_activity_orgnotice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.yunfu_orgnotice)

        // loadingView must be found before initStateView, and both must run before the observer
        // below can close or show state views.
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        initStateView()

        viewModel.orgMsgListObserver.observe(this, Observer {
            closeStateView()
            if (it.state) {
                initFragment(it)
            } else {
                // A failed reply shows the "noContent" state instead of the pager.
                showStateView("noContent", false)
            }
        })
        viewModel.getOrgMsgList(UserInfo.getUserInfo(this).userid, 1, 15)
    }

    /**
     * The reply holds one data object, so the pager gets at most one fragment, built from its
     * dataType.
     */
    private fun initFragment(orgMsgList: OrgMsgListResult) {
        var list = ArrayList<YunFuOrgMsgListFragment>()

        orgMsgList.data?.let {
            list.add(YunFuOrgMsgListFragment.instance(it.dataType))
        }

        // When data is null the list is empty and no adapter is set, leaving the pager blank.
        if (list.size > 0) {
            findViewById<ViewPager2>(R.id.viewpager).adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = list.size

                // Returns instances made ahead of time instead of creating fresh ones on each
                // call.
                override fun createFragment(position: Int): Fragment = list[position]
            }
        }
    }
}
