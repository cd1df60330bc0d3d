/*
 * Shows a paged, refreshable list of message items fetched from the politics list API, optionally
 * narrowed by catalog id, keyword and a processing status. Each request goes through getListData,
 * which builds the query from the fragment's current fields and feeds the result back into the
 * adapter and the refresh layout. Refresh, load-more, retry and keyword updates only change
 * pageNumber or keyWord before calling getListData again. Subscriptions collect in listDisposables
 * and are cleared when the view is destroyed.
 */
package com.fenralia.app.message.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.message.MessageDetailActivity
import com.fenralia.app.message.adapter.MessageAdapter
import com.fenralia.app.message.tool.ReplyMessageDialog
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.model.list.PoliticListListResult
import com.dralania.model.list.PoliticsListItem
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 互动留言 我的提问、问政
 */
class MyMessageFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * The page to request next, starting at 1; refresh, retry and updateList reset it to 1 and
     * onLoadMore increments it before fetching.
     */
    var pageNumber: Int = 1;
    var keyWord: String? = null;
    /**
     * Filled from the "id" argument in initView; a value above zero adds the interactionCatalogIds
     * filter to each request.
     */
    @set:JvmName("setId")
    var id_2: Long = 0
    /**
     * Stays -1 unless getInstance sets it; at -1 the request carries neither operationStatus nor
     * userId.
     */
    var status = -1

    companion object {
        //0:全部、1:未处理、2、：已处理、3：已回复
        val STATUS_ALL = 0
        val STATUS_NODEAL = 1
        val STATUS_DEAL = 2
        val STATUS_REPLYED = 3

        /**
         * Sets status directly on the new instance rather than through arguments.
         */
        fun getInstance(status: Int): MyMessageFragment {
            val fragment = MyMessageFragment();
            fragment.status = status
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_message_mine
    }

    val mAdapter by lazy { MessageAdapter() }

    /**
     * Holds every list request's subscription so onDestroyView can drop them all at once.
     */
    private val listDisposables = CompositeDisposable()

    override fun initView() {
        val arguments = arguments
        if (arguments != null) {
            id_2 = arguments.getLong("id")
        }
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        showStateView(TYPE_LOADING, false)
        retryTips?.setOnClickListener {
            pageNumber = 1
            getListData()
        }

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        setRecycler()
        // With no keyword the list loads at once; once a keyword is set, loading waits for
        // updateList.
        if (keyWord == null) {
            getListData()
        }
    }

    private fun setRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.status = status
        // Only clicks on the appraiseTv child open the reply dialog, keyed by the clicked item's
        // id.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.appraiseTv) {
                val item = adapter.getItem(i) as PoliticsListItem;
                ReplyMessageDialog(requireContext(), item.id.toString(), object : ReplyMessageDialog.RaiseListener {
                    override fun raiseCall(status: Boolean) {
                        if (status) {
                            // After a successful submit the tapped view is hidden, so that row no
                            // longer offers the action.
                            view.visibility = View.GONE;
                            toastCenter(requireContext(), "提交成功")
                        } else {
                            toastCenter(requireContext(), "提交失败")
                        }
                    }
                }).apply {
                    setOwnerActivity(requireActivity())
                }.show()
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, i ->
            val politicsListItem = adapter.getItem(i) as PoliticsListItem
            startActivity(Intent(requireContext(), MessageDetailActivity::class.java).apply {
                putExtra("id", politicsListItem.id)
            })
        }
    }

    private fun getListData() {
        val hashMap = hashMapOf<String, String>()
        hashMap["pageNumber"] = pageNumber.toString();
        hashMap["pageSize"] = "20"
        hashMap["type"] = "0"

        if (id_2 > 0) {
            hashMap["interactionCatalogIds"] = id_2.toString()
        }
        if (keyWord != null) {
            hashMap["keyWord"] = keyWord!!
            mAdapter.keyWord = keyWord!!
        }

        if (status != -1) {
            // STATUS_ALL sends no operationStatus; STATUS_NODEAL sends "1", STATUS_REPLYED sends
            // "4", and any other value, such as STATUS_DEAL, sends "3".
            if (status != STATUS_ALL) hashMap["operationStatus"] = if (status == STATUS_NODEAL) "1" else if (status == STATUS_REPLYED) "4" else "3"
            // Any status other than -1, STATUS_ALL included, limits results to the current user's
            // id.
            hashMap["userId"] = UserInfo.getUserInfo(requireContext()).userid
        }

        DataInvokeUtil.lanmeLorApi.getPoliticsList(hashMap).compose(TransUtils.fastJSonTransformByWriteOriginData(PoliticListListResult::class.java)).compose(RxUtils.schedulersTransformer()).subscribe(object : Observer<PoliticListListResult> {
            override fun onSubscribe(d: Disposable) {
                listDisposables.add(d)
            }

            override fun onError(e: Throwable) {
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // The empty state appears only when the first page fails; a failed later page just
                // stops the load-more spinner.
                if (pageNumber == 1) {
                    showStateView(TYPE_NO_CONTENT, false)
                }
            }

            override fun onComplete() {
            }

            override fun onNext(t: PoliticListListResult) {
                closeStateView();
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                if (t.isState) {
                    // With lastPage 3, pages 1 and 2 leave load-more open, while page 3 marks the
                    // list as having no more data.
                    if (pageNumber < t.data.paging.lastPage) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData();
                    }
                    val meta = t.data.meta;
                    // Page 1 replaces the adapter contents, or shows the empty state when meta is
                    // null or empty; later pages append.
                    if (pageNumber == 1) {
                        if (meta != null && meta.size > 0) {
                            mAdapter.setNewData(meta)
                        } else showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        mAdapter.addData(meta);
                    }
                }
            }
        })
    }

    /**
     * Resets paging and shows the loading state, so a new keyword always starts from the first
     * page.
     */
    fun updateList(keyword: String) {
        keyWord = keyword;
        pageNumber = 1
        showStateView(TYPE_LOADING, false)
        getListData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1;
        getListData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNumber++
        getListData()
    }

    override fun onDestroyView() {
        // Clearing here stops pending callbacks, which call requireView, from running after the
        // view is gone.
        listDisposables.clear()
        super.onDestroyView()
    }
}
