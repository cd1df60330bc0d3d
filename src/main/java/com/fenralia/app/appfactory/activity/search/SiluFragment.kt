/*
 * Shows a paged list of users matching a search keyword, and lets the viewer follow or unfollow a
 * user or open that user's author page. initView sets up the refresh layout, the adapter and the
 * click listeners, then asks for the first page. updateKeyword resets paging and fetches again.
 * Results come back through onSuccess or onError, which replace or extend the adapter's data and
 * adjust pageIndex. keyWord, pageIndex and clickPos are shared between the listeners and these
 * callbacks, and initView must run before updateKeyword because updateKeyword touches
 * refreshLayout.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.Paging
import com.fenralia.app.model.SearchUserItem
import com.fenralia.app.model.SearchUserItemResult
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.lanmelor.details.MediaAuthorDetailActivity
import kotlinx.android.synthetic.main.silu_fragment.*

class SiluFragment : BaseFragment(), DataInvokeCallBack<SearchMsgReciver>,
    SearchDataInvoker.SearchUserCallback {
    lateinit var searchUserAdapter: SearchUserAdapter
    private var keyWord: String? = null
    // Page numbers start at 1. Load more raises this before the request is made, and onError
    // lowers it again if that request fails.
    private var pageIndex = 1
    private val perPage = 10
    private var invoker: SearchDataInvoker? = null
    private var user_id: String? = null
    // The follow callback reads this field, not the listener's own position, to decide which row
    // to update.
    private var clickPos = 0

    fun getClickPos(): Int {
        return clickPos
    }

    fun setClickPos(clickPos: Int) {
        this.clickPos = clickPos
    }

    override fun getLayoutResID(): Int {
        return R.layout.silu_fragment
    }

    override fun initView() {
        val userInfo = UserInfo.getUserInfo(activity)
        // user_id stays null for a viewer who is not logged in, and is passed to the search as
        // null.
        invoker = SearchDataInvoker(this, userInfo.mobile)
        if (userInfo.isLogin) {
            user_id = userInfo.userid
        }

        // Pull-to-refresh is turned off, so in practice only load more moves through pages. The
        // refresh handler is still wired and would restart from page 1.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            getData(keyWord)
        }

        refreshLayout.setOnLoadMoreListener {
            pageIndex++
            getData(keyWord)
        }

        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        searchUserAdapter = SearchUserAdapter(R.layout.item_my_fans)
        searchUserAdapter.bindToRecyclerView(recyclerView)
        val emptyView: View = LayoutInflater.from(activity).inflate(R.layout.empty_new, null)
        searchUserAdapter.emptyView = emptyView
        // A child click goes through three checks before following: the user has an authorInfo,
        // the authorId is not empty, and it is not the viewer's own spider_userid. If any check
        // fails, a toast is shown and nothing else happens.
        searchUserAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val user = adapter.getItem(position) as SearchUserItem
            if (user.authorInfo == null) {
                ToastUtil.show(activity, "该账号为非强军号")
                return@OnItemChildClickListener
            }
            val stright_user_id = user.authorInfo.authorId
            if (TextUtils.isEmpty(stright_user_id)) {
                ToastUtil.show(activity, "该账号为非强军号")
                return@OnItemChildClickListener
            }
            val info = UserInfo.getUserInfo(activity)
            if (stright_user_id == info.spider_userid) {
                ToastUtil.show(activity, "不支持用户自己关注自己")
                return@OnItemChildClickListener
            }
            clickPos = position
            var verify_id: String? = null
            // verify_id is always null at this call.
            FollowKit.followOrNot(verify_id, requireContext(), stright_user_id, user.nickName, object : IAttentionCall {
                override fun onAttentionResult(attention: Boolean) {
                    // getItem can return null if the list has changed since the click, so the
                    // attention flag is set only when the item is still there.
                    val searchUserItem: SearchUserItem? = searchUserAdapter.getItem(clickPos)
                    if (searchUserItem != null) {
                        searchUserItem.setAttention(attention)
                    }
                    searchUserAdapter.notifyItemChanged(clickPos)
                }

                override fun onAttentionFail() {}
            }, null)
        })
        searchUserAdapter.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            val binfo = adapter.getItem(position) as SearchUserItem
            if (binfo.authorInfo == null || TextUtils.isEmpty(binfo.authorInfo.authorId)) {
                ToastUtil.show(activity, "该账号为非强军号")
                return@setOnItemClickListener
            }
            val author_id = binfo.authorInfo.authorId
            val intent = Intent(activity, MediaAuthorDetailActivity::class.java)
            intent.putExtra("author_id", author_id)
            startActivity(intent)
        }
        // This first fetch uses the keyword given to getInstance. If that keyword is empty,
        // nothing loads until updateKeyword supplies one.
        getData(keyWord)
    }

    // Builds the not-found message, with the keyword wrapped in a red font tag.
    private fun replaceString(keyString: String?): String {
        return "抱歉，没有找到\n“<font color=#FE4A45>$keyString</font>”相关内容"
    }

    fun updateKeyword(keyWord: String?) {
        Log.e("search", "keyWord:$keyWord")
        this.keyWord = keyWord
        pageIndex = 1
        // Re-enables load more in case the previous keyword had already reached its last page.
        refreshLayout.setNoMoreData(false)
        getData(keyWord)
    }

    // Null or empty keywords are ignored, so no request is sent and pageIndex stays unchanged.
    private fun getData(keyWord: String?) {
        if (!TextUtils.isEmpty(keyWord)) {
            searchUserAdapter.keyword = keyWord
            invoker!!.searchUserList(keyWord, user_id, pageIndex, perPage, this)
        }
    }

    override fun success(data: SearchMsgReciver?) {}
    override fun fault(data: Any?) {}
    override fun onSuccess(data: SearchUserItemResult?) {
        refreshLayout.finishLoadMore()
        Log.e("test", data.toString())
        val metaBean = data?.data?.meta
        // Page 1 replaces the whole list, while later pages are appended. Appending requires meta
        // to be non-null.
        if (pageIndex == 1) {
            searchUserAdapter.setNewData(metaBean)
        } else {
            searchUserAdapter.addData(metaBean!!)
        }
        // the last page has been reached once pageIndex equals the server's last page
        val paging: Paging? = data?.data?.paging
        // Example: lastPage is 3, so after page 3 loads, pageIndex 3 equals 3 and load more is
        // switched off. With no paging info, load more stays enabled.
        val isNoData =
            paging != null && pageIndex == paging.lastPage
        if (isNoData) {
            refreshLayout.setNoMoreData(true)
        }
    }

    // Example: if page 3 fails, pageIndex drops back to 2, so the next load more asks for page 3
    // again. Page 1 is never decremented.
    override fun onError() {
        refreshLayout.finishLoadMore()
        if (pageIndex > 1) {
            pageIndex--
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Sets keyWord before the view exists, so that initView's first getData can use it.
         */
        fun getInstance(keyWord: String?): SiluFragment {
            val searchFragment = SiluFragment()
            searchFragment.keyWord = keyWord
            return searchFragment
        }
    }
}
