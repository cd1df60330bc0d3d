/*
 * Shows a paged list of articles filtered by tag values and an optional date range, fetched
 * through ArticleRepository into an ArticleAdapter. Data is loaded on four paths: the first fetch
 * after the activity is created, the filter popup's confirm callback, pull-to-refresh and
 * load-more. Each path sets pageNumber, runs fetchArticleList inside load, and handles the
 * resulting ResponseMessage in then. The first three paths restart at page 1 and replace the
 * adapter contents, while load-more appends the next page. The filter popup writes filterValues,
 * startCalendar and endCalendar, and fetchArticleList reads them for every request.
 */
package com.talberio.user.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.talberio.common.Utils
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.ArticleListItem
import com.talberio.repository.model.Error
import com.talberio.repository.model.FilterItemEntry
import com.talberio.repository.model.Paging
import com.talberio.repository.model.ResponseMessage
import com.talberio.user.R
import com.talberio.user.adapter.ArticleAdapter
import com.talberio.user.tools.DateTools
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_article_statistics.*

import java.util.Calendar

internal class ArticleStatisticsFragment : Fragment() {

    // 文章Adapter
    internal lateinit var mAdapter: ArticleAdapter

    // 当前加载数据所在的页数
    internal var pageNumber = 1

    // 筛选参数
    internal val filterValues = ArrayList<FilterItemEntry>(4)

    // 时间筛选的开始时间
    internal var startCalendar: Calendar? = null
    // 时间筛选的结束时间
    internal var endCalendar: Calendar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_statistics, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so mAdapter and the refresh layout already
        // exist when the first result arrives.
        fetch()
    }

    internal fun fetch() {
        // Unlike the refresh and filter paths, this first load reports failure in errorView
        // instead of a toast.
        errorView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        load {
            pageNumber = 1
            fetchArticleList()
        } then { message ->
            if (message.state) {
                progressBar.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                message.data?.let {
                    mAdapter.clear()
                    mAdapter.addAll(it.meta)
                    // 如果已是最后一页，则标记为没有更多数据
                    checkHasExtras(it.paging)
                }
            } else {
                errorView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                showErrorView(message.error)
            }
        }
    }

    /**
     * Maps error codes the same way toastError does: null gives a fixed unknown-error text, "-2"
     * and "-1" give string resources, and any other code shows the server's description.
     */
    private fun showErrorView(error: Error?) {

        if (error == null) {
            errorView.setMessage("未知错误")
            return
        }

        if (error.code == "-2") {
            errorView.setMessage(getString(R.string.la_network_not_connected))
            return
        }

        if (error.code == "-1") {
            errorView.setMessage(getString(R.string.la_network_exception))
            return
        }

        errorView.setMessage(error.description)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Color.parseColor throws IllegalArgumentException if the configured theme color cannot be
        // parsed.
        val primary = Color.parseColor(AppConfigManager.getInstance().get().theme.color)
        val default = Color.parseColor("#666666")
        filterView.setOnClickListener {

            // The arrow points up while the popup is open and is turned back down in the dismiss
            // listener.
            filterView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_keyboard_arrow_up_24dp, 0)

            ArticleStatisticsFilterWindow(requireContext(), primary, default, filterValues, startCalendar, endCalendar).apply {

                setOnCheckedListener { values, start, end ->
                    val checked = values.toList()
                    // values is copied with toList before the clear, so the new choices survive
                    // even if values and filterValues are the same list.
                    filterValues.clear()
                    filterValues.addAll(checked)
                    // 更新时间筛选
                    startCalendar = start
                    endCalendar = end
                    errorView.visibility = View.GONE

                    // 重置加载更多
                    refreshView.setNoMoreData(false)

                    // 加载文章数据
                    load {
                        pageNumber = 1
                        fetchArticleList()
                    } then{ message ->
                        if (message.state) {
                            refreshView.finishRefresh(true)
                            recyclerView.visibility = View.VISIBLE
                            message.data?.let {
                                mAdapter.clear()
                                mAdapter.addAll(it.meta)

                            }
                            // 如果已是最后一页，则标记为没有更多数据
                            checkHasExtras(message.data?.paging)
                        } else {
                            refreshView.finishRefresh(false)
                            toastError(message.error)
                        }

                    }
                }

                // Gives the popup the space from the bottom of filterView to the bottom of the
                // screen. For example, with heightPixels 1920, a window y of 300 and it.bottom
                // 120, top is 1620 and the height is 1500.
                val displayMetrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

                // 控件在窗口的位置
                val location = intArrayOf(0, 0)
                // 获取控件在窗口中的绝对坐标
                it.getLocationInWindow(location)
                // 窗口高度减去控件顶部的Y坐标
                val top = displayMetrics.heightPixels - location[1]
                setHeight(top - it.bottom)

                setOnDismissListener {
                    filterView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_keyboard_arrow_down_24dp, 0)
                }

            }.showAsDropDown(it)

        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = ArticleAdapter().also { recyclerView.adapter = it }
        errorView.apply {
            // Retry is turned off here, so users reload through pull-to-refresh instead.
            setRetryEnabled(false)
            setErrorImageTint(Utils.getColorStateList(primary))
        }
        initRefreshLayout()
    }

    // 加载文章数据
    private fun fetchArticleList(): ResponseMessage<ArticleListItem> {
        // Joins the filter values with commas and drops the trailing comma, so values a and b
        // become "a,b". An empty filter gives "".
        val builder = StringBuilder()
        for (item in filterValues) {
            builder.append(item.value)
            builder.append(',')
        }
        // 删除最后一个','
        if (filterValues.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        val tags = builder.toString()
        val startTime = StringBuilder()
        val endTime = StringBuilder()
        // 时间
        val start = startCalendar
        val end = endCalendar
        // Whole days are covered inclusively by appending the first and last second of each day.
        // If either date is unset, both times are sent as empty strings.
        if (start != null && end != null) {
            startTime.append(DateTools.dateFormat(start))
            startTime.append(" 00:00:00")
            endTime.append(DateTools.dateFormat(end))
            endTime.append(" 23:59:59")
        }
        val user = UserManager(requireContext()).get()
        Log.d("ArticleListFragment","user id is ${user.id} father id is ${UserManager(requireContext()).father.id}")

        // Besides the filters and page, the request carries the login type, the user's id and
        // token, and the father's id and token.
        return ArticleRepository.getArticleList(requireContext(), UserManager(requireContext()).loginType, user.accessToken, pageNumber, "", "", tags, startTime.toString(), endTime.toString(), user.id, UserManager(requireContext()).father.id, UserManager(requireContext()).father.accessToken)
    }

    private fun initRefreshLayout() {
        refreshView.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshView.setRefreshFooter(ClassicsFooter(requireContext()))
        // Keeps the footer from trailing the last item once no more data is marked.
        refreshView.setEnableFooterFollowWhenNoMoreData(false)

        // 监听刷新
        refreshView.setOnRefreshListener {
            // A refresh always reloads from page 1 and replaces the list.
            pageNumber = 1
            errorView.visibility = View.GONE
            load { fetchArticleList() } then{ message ->
                if (message.state) {
                    refreshView.finishRefresh(true)
                    recyclerView.visibility = View.VISIBLE
                    message.data?.let {
                        mAdapter.clear()
                        mAdapter.addAll(it.meta)
                    }
                    // 如果已是最后一页，则标记为没有更多数据
                    checkHasExtras(message.data?.paging)
                } else {
                    refreshView.finishRefresh(false)
                    toastError(message.error)
                }
            }
        }

        // 监听加载更多
        refreshView.setOnLoadMoreListener {
            // The page is raised before the request so that fetchArticleList asks for the next
            // page.
            pageNumber += 1
            errorView.visibility = View.GONE
            load { fetchArticleList() } then{ message ->
                if (message.state) {
                    refreshView.finishLoadMore(true)
                    message.data?.let {
                        // Load-more appends to the existing items, unlike the other paths, which
                        // clear the adapter first.
                        mAdapter.addAll(it.meta)
                    }
                    // 如果已是最后一页，则标记为没有更多数据
                    checkHasExtras(message.data?.paging)
                } else {
                    refreshView.finishLoadMore(false)
                    // Rolling the page back makes the next load-more ask for the same page again.
                    // For example, if page 3 fails, pageNumber returns to 2 and the next attempt
                    // requests 3.
                    pageNumber -= 1
                    toastError(message.error)
                }
            }
        }
    }

    private fun toastError(error: Error?) {

        if (error == null) {
            Toast.makeText(requireActivity(), "未知错误", Toast.LENGTH_SHORT).apply { show() }
            return
        }

        when {
            error.code == "-2" -> Toast.makeText(requireActivity(), R.string.la_network_not_connected, Toast.LENGTH_SHORT).apply { show() }

            error.code == "-1" -> Toast.makeText(requireActivity(), R.string.la_network_exception, Toast.LENGTH_SHORT).apply { show() }

            else -> Toast.makeText(requireActivity(), error.description, Toast.LENGTH_SHORT).apply { show() }
        }
    }

    /**
     * A null paging, or a current page below the last, leaves the state unchanged. With
     * currentPage 5 and lastPage 5, the footer is marked as having no more data.
     */
    internal fun checkHasExtras(p: Paging?) {
        p?.let {
            if (it.currentPage == it.lastPage) {
                refreshView.resetNoMoreData()
                refreshView.setNoMoreData(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
