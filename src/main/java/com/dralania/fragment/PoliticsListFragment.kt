/*
 * Shows one politics list page by page. onViewCreated reads the arguments that newInstance stored,
 * builds the adapter and the refresh layout, and loads the first page; load asks the controller
 * for the current page, and the answer returns through getPoliticListResult or
 * getPoliticListError. page is the one shared cursor: refresh sets it to 1, load-more raises it
 * before asking, and a failed page lowers it again. The controller's requests are cancelled in
 * onDestroy.
 */
package com.dralania.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralania.adapter.PoliticsListAdapter
import com.dralania.controller.IPoliticListController
import com.dralania.controller.PoliticsListController
import com.dralania.controller.PoliticsListListener
import com.dralania.model.list.PoliticListListResult
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout

/**
 * A politics list, newest first, 20 a page: the items put to one object (authorId), or with
 * fromUserCenter the user's own items. The controller decides which list is asked for.
 */
class PoliticsListFragment : Fragment(), PoliticsListListener {
    private lateinit var controller: IPoliticListController
    private lateinit var adapter: PoliticsListAdapter
    private var refresh: XSmartRefreshLayout? = null
    private var empty: TextView? = null
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_politics_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing catalog falls back to an empty CatalogItem for the adapter, and a missing
        // controller to the public list.
        val navigate = args.getParcelable<CatalogItem>(NAVIGATE) ?: CatalogItem()
        controller = args.getParcelable(CONTROLLER) ?: PoliticsListController()
        // The adapter expects 2 for the user's own list and 1 otherwise.
        adapter = PoliticsListAdapter(requireContext(), navigate, if (args.getBoolean(FROM_USER_CENTER)) 2 else 1)
        val list = view.findViewById<RecyclerView>(R.id.politics_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        empty = view.findViewById(R.id.politics_list_empty)
        refresh = view.findViewById<XSmartRefreshLayout>(R.id.politics_list_refresh).apply {
            // Refresh restarts at page 1 so the answer replaces the rows; load-more requests the
            // next page, which is appended.
            setOnRefreshListener { page = 1; load() }
            setOnLoadMoreListener { page++; load() }
        }
        load()
    }

    private fun load() {
        val args = requireArguments()
        // The user id is read on every load, so a login change applies from the next request; a
        // null id is sent as an empty string.
        val authorId = if (args.getBoolean(FROM_USER_CENTER)) UserInfo.getUserInfo(requireContext()).userid
        else args.getString(AUTHOR_ID)
        val navigate = args.getParcelable<CatalogItem>(NAVIGATE)
        // Without a catalog the type is null, which typeOf in the shown controllers turns into 1.
        controller.getPoliticList(authorId ?: "", page, "pushTime", null, this, navigate?.politics_type?.toString(), null)
    }

    override fun getPoliticListResult(result: PoliticListListResult) {
        // An answer can arrive after the fragment is detached, and its views and context are then
        // left alone.
        if (!isAdded) return
        refresh?.finishRefresh()
        val list = if (result.isState()) result.data?.meta else null
        if (list != null) {
            // Page 1 replaces the rows and later pages append; a refresh after three pages leaves
            // only the new first page.
            if (page == 1) adapter.setData(list) else adapter.data.addAll(list)
            adapter.notifyDataSetChanged()
            // A page shorter than PAGE_SIZE ends load-more: 20 rows allow another page, 7 rows do
            // not.
            if (list.size < PoliticsListController.PAGE_SIZE) refresh?.finishLoadMoreWithNoMoreData() else refresh?.finishLoadMore()
        } else { if (page > 1) page--; refresh?.finishLoadMore() }
        // The empty text appears only when no rows are held, so a failed later page leaves the
        // loaded rows on screen.
        empty?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getPoliticListError(msg: String) {
        if (!isAdded) return
        // The page is rolled back, as it is when a result has no list, so the next load-more asks
        // for the same page again; page 1 never goes lower.
        if (page > 1) page--
        refresh?.finishRefresh()
        refresh?.finishLoadMore()
        empty?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // The guard covers a fragment destroyed before onViewCreated set the controller.
        if (this::controller.isInitialized) controller.destory()
        super.onDestroy()
    }

    companion object {
        private const val AUTHOR_ID = "authorId"
        private const val AUTHOR_NAME = "authorName"
        private const val FROM_USER_CENTER = "fromUserCenter"
        private const val CONTROLLER = "controller"
        private const val NAVIGATE = "catalog"

        /**
         * A null controller or catalog is stored as null and replaced by a default in
         * onViewCreated.
         */
        @JvmStatic
        fun newInstance(authorId: String?, authorName: String?, fromUserCenter: Boolean,
                        controller: IPoliticListController?, navigate: CatalogItem?): PoliticsListFragment {
            val fragment = PoliticsListFragment()
            fragment.arguments = Bundle().apply {
                putString(AUTHOR_ID, authorId)
                putString(AUTHOR_NAME, authorName)
                putBoolean(FROM_USER_CENTER, fromUserCenter)
                putParcelable(CONTROLLER, controller)
                putParcelable(NAVIGATE, navigate)
            }
            return fragment
        }
    }
}
