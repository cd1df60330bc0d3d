/*
 * Lets the user search a paged member list, select members after a per-member server check, and
 * submit the selection to the organisation given by the launching intent. Paging goes from the
 * refresh layout through requestData into MemberViewModel.queryMemberList, and results return
 * through onChanged. A tap on an unselected row calls userCanJoinOrg, and the answer reaches the
 * canJoinOrgObserver block, which relies on the currentId and lock values set at tap time. The
 * text button triggers moreClicked, which sends the comma-joined ids, and a successful add
 * finishes with RESULT_OK.
 */
package com.torvarex.project.yunfu.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.torvarex.project.yunfu.adapter.AddMemberListAdapter
import com.torvarex.project.yunfu.model.QueryMemberListResult
import com.torvarex.project.yunfu.net.MemberViewModel
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.yunfu_activity_addmember.*

/**
 * 添加成员到组织
 */
class AddMemberActivity : YunfuBaseBackActivity(), OnRefreshLoadMoreListener, Observer<QueryMemberListResult> {

    val memberListAdapter by lazy {
        AddMemberListAdapter(this)
    }
    // True while an add request is in flight, so repeated confirm taps are ignored. It is cleared
    // when the add result arrives or when nothing was chosen.
    var isAdding = false
    val memberViewModel by lazy {
        ViewModelProviders.of(this).get(MemberViewModel::class.java)
    }
    var orgId = ""
    // Id of the member whose eligibility check is pending. The check result is applied to this id,
    // then it is reset to empty.
    var currentId = ""
    // One-based page index. When it is 1, the next result replaces the list instead of appending
    // to it.
    var page = 1
    var perPage = 20
    var keyWord: String? = ""
    // Set while an eligibility check is pending. Every row tap, including a deselect, is ignored
    // until the result arrives.
    var lock = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves orgId empty, and that empty value is still sent with the check
        // and add requests.
        orgId = intent.getStringExtra("android.intent.action.ATTACH_DATA") ?: ""
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        initStateView()
        // Tapping the state view retries by showing loading and triggering a refresh, unless
        // loading is already shown.
        loadingView?.setOnClickListener {
            if ("loading" != currentState) {
                showStateView("loading", false)
                refresh.autoRefresh()
            }
        }
        recyclerview.adapter = memberListAdapter
        // With no item animator, notifyItemChanged redraws a toggled row without a change
        // animation.
        recyclerview.itemAnimator = null
        refresh.setOnRefreshLoadMoreListener(this)
        refresh.autoRefresh()
        memberViewModel.memberListObserver.observeSticky(this, this)
        // Searches only on IME search or Enter with non-empty text. Other actions and empty text
        // return false, so the event is not consumed. A search restarts at page 1 and ends any
        // running refresh or load-more indicator, since this request bypasses the refresh layout.
        searchText.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) //按下的如果是enter
                && !TextUtils.isEmpty(searchText.text.toString())
            ) {
                keyWord = searchText.text.toString()
                page = 1
                refresh.finishRefresh()
                refresh.finishLoadMore()
                requestData()
                hideKeyBroad()
                true
            } else {
                false
            }
        }
        setTitle(R.string.yunfu_addmember)
        setMoreText(R.string.sure)
        // Deselecting is local, with no server call. Selecting waits for userCanJoinOrg, so the
        // row is marked only after canJoinOrgObserver reports success.
        memberListAdapter.setItemClickListener { pos, view, adapter ->
            if (!lock) {
                val memberItem = memberListAdapter.getItem(pos)
                val memberId = memberItem.id
                if (memberListAdapter.choosedMember.contains(memberId)) {
                    memberListAdapter.choosedMember.remove(memberId)
                    memberListAdapter.notifyItemChanged(pos)
                } else {
                    lock = true
                    currentId = memberId
                    memberViewModel.userCanJoinOrg(memberId, orgId)
                }
            }
        }
        memberViewModel.canJoinOrgObserver.observeSticky(this, Observer {
            lock = false
            if (it.state) {
                memberListAdapter.choosedMember.add(currentId)
                // The whole list is redrawn because the tapped position is not stored.
                memberListAdapter.notifyDataSetChanged()
            } else {
                ToastUtil.show(this, R.string.yunfu_cannot_joinorg)
            }
            currentId = ""
        })
        // On failure, isAdding is cleared so the user can confirm again.
        memberViewModel.addMembersObserver.observe(this, Observer {
            isAdding = false
            if (it.state) {
                ToastUtil.show(this, R.string.yunfu_add_member_success)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show(this, R.string.yunfu_add_member_fault)
            }
        })
    }

    override fun getLayoutResID(): Int {
        return R.layout.yunfu_activity_addmember
    }

    override fun renderTitleBarIconColor() {
        super.renderTitleBarIconColor()
        // Shows the text confirm button in place of the icon container.
        mTitlebar_MoreContainer.visibility = View.GONE
        mMoreText.visibility = View.VISIBLE
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page advances before the request, so onChanged sees a page above 1 and appends.
        page++
        requestData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        requestData()
    }

    private fun requestData() {
        // The keyword is re-read from the search box, so refresh and load-more use the current
        // text even if it was never submitted.
        keyWord = searchText.text.toString()
        memberViewModel.queryMemberList(page, perPage, keyWord)
    }

    override fun onChanged(it: QueryMemberListResult?) {
        refresh.finishRefresh()
        refresh.finishLoadMore()
        closeStateView()
        val voArray = it?.data?.meta
        // A null result leaves the current rows untouched, and an empty list does so after page 1.
        if (voArray != null && (page == 1 || voArray.isNotEmpty())) {
            if (page == 1) {
                memberListAdapter.data.clear()
            }
            memberListAdapter.data.addAll(voArray)
            memberListAdapter.notifyDataSetChanged()
        }
        // A null result counts as no more data, so load-more is marked finished.
        val haveMore = it?.haveMore() ?: false
        refresh.setNoMoreData(!haveMore)
        // A state view appears only when the adapter is empty: a null result shows the network
        // state, and any other result shows the no-content state.
        if (memberListAdapter.data.size == 0) {
            if (it == null) {
                showStateView("network", false)
            } else {
                showStateView("noContent", false)
            }
        }
    }

    override fun moreClicked() {
        super.moreClicked()
        if (isAdding) return
        // Set before the request so taps made during it return early above.
        isAdding = true
        val chosen = memberListAdapter.choosedMember
        if (chosen != null && chosen.isNotEmpty()) {
            var index = 0
            val sb = StringBuffer()
            // Joins ids with commas and no trailing comma, in choosedMember's iteration order: a,
            // b, c gives "a,b,c".
            for (id in memberListAdapter.choosedMember) {
                if (index == memberListAdapter.choosedMember.size - 1) {
                    sb.append(id)
                } else {
                    sb.append("$id,")
                }
                index++
            }
            memberViewModel.addMembersIntoOrg(sb.toString(), orgId)
        } else {
            // nothing chosen: no request is sent, so allow confirming again later
            isAdding = false
        }
    }

    companion object {
        @JvmField
        var REQUSETCODE = 100
    }

}
