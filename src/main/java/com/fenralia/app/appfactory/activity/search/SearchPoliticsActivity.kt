/*
 * Runs a keyword search over politics list entries and shows the paged results in a RecyclerView
 * inside a pull-to-refresh layout. onCreate wires the refresh layout, the adapter and the search
 * box, then loads page 1 for any "keyWord" extra passed in. Every load goes through getDate, which
 * asks the controller for pageIndex with the current box text. The controller answers through
 * getPoliticListResult or getPoliticListError, which stop the refresh animations and either
 * replace the list on page 1 or append to it on later pages. pageIndex is the shared state:
 * refresh and new searches reset it to 1, load-more increments it, and a failed later page steps
 * it back.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R as NewsR
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.adapter.PoliticsListAdapter
import com.dralania.controller.IPoliticListController
import com.dralania.controller.PoliticsListController
import com.dralania.controller.PoliticsListListener
import com.dralania.model.list.PoliticListListResult
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_search_politiclist.*

class SearchPoliticsActivity : BaseBackActivity(), OnRefreshLoadMoreListener,PoliticsListListener {
    // Tint colour read when the activity object is built; it is compared against opaque white
    // (0xffffffff as Int, i.e. -1) to pick the cancel text colour.
    val mainColor: Int? = DefaultBgUtil.getTintColor(this)
    var controller: IPoliticListController? = null
    // Built lazily on first use in onCreate and reused for every page; page-1 results replace its
    // data and later pages append to it.
    val adapter: PoliticsListAdapter by lazy {
        PoliticsListAdapter(
            this, CatalogItem() as ICatalogNav,
            1
        )
    }
    // Page requested by getDate; it starts at 1, is reset to 1 by refresh and new searches, and is
    // moved by load-more and by failed later pages.
    var pageIndex = 1
    override fun getLayoutResID(): Int {
        return R.layout.activity_search_politiclist
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = PoliticsListController()
        findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Optional search term from the caller; when present it fills the box, so the first
        // getDate call below searches for it, otherwise page 1 is requested with empty text.
        val key = intent.getStringExtra("keyWord")
        if (key!=null){
            findViewById<EditText>(R.id.searchText).setText(key)
        }
        // A white tint gives black cancel text; any other value, including null, gives white text.
        if (mainColor == 0xffffffff.toInt()) {
            cancelTv.setTextColor(Color.BLACK)
        } else {
            cancelTv.setTextColor(Color.WHITE)
        }
        iv_del.setOnClickListener {
            // Closes with result code 300, which differs from the RESULT_OK the cancel button
            // returns, so the caller can tell the two exits apart.
            setResult(300)
            finish()
        }
        cancelTv.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The delete icon is shown only while the box holds text.
                if (searchText.text.isEmpty()) {
                    iv_del.visibility = View.GONE
                } else {
                    iv_del.visibility = View.VISIBLE
                }
            }
        })
        loadingView = findViewById(NewsR.id.mLoadingView)
        addListener()
        getDate()
    }

    private fun addListener() {
        //回车键点击事件
        searchText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
            ) {
                // Empty text is ignored; a non-empty search restarts at page 1 and shows the
                // loading state before the request goes out.
                if (!TextUtils.isEmpty(searchText.text)) {
                    pageIndex = 1
                    showStateView("loading", false)
                    getDate()

                    //隐藏键盘
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        this.currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
                return@setOnEditorActionListener false
            }
            false
        }
    }

    private fun getDate() {
        // Every request sorts by "pushTime" and passes this activity as listener; only the page
        // and the box text change between calls.
        controller?.getPoliticList("", pageIndex,"pushTime", null, this,"",searchText.text.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With pages 1 and 2 shown, load-more asks for page 3; if that fails, the error callback
        // brings pageIndex back to 2.
        pageIndex++
        getDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        getDate()
    }

    override fun getPoliticListError(msg: String) {
        closeStateView()
        showStateView("network", false)
        // A failed load-more steps the page back so that the same page is requested again.
        if (pageIndex > 1) {
            pageIndex--
        }
        // Both finish calls run whichever gesture started the load, so any running animation
        // stops.
        findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
        findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    override fun getPoliticListResult(result: PoliticListListResult) {
        closeStateView()
        findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
        findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
        result.let {
            // Only a successful state with a non-null data.meta list touches the adapter;
            // otherwise the list stays as it was, with the spinners already stopped.
            if (it.isState()) {
                it.data?.meta?.let { list ->
                    if (pageIndex == 1) {
                        // Page 1 replaces the data, so a new search or refresh never mixes with
                        // old rows; an empty first page shows the noContent state.
                        adapter.setData(list)
                        if(adapter.data?.isEmpty() == true){
                            showStateView("noContent", false)
                        }else{
                            closeStateView()
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // Later pages append, e.g. 20 rows already shown plus a 20-row page 2 give
                        // 40 rows.
                        adapter.data.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                }

            }
        }
    }

}
