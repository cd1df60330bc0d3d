/*
 * Searches public numbers by the text typed into a search box and lists the matches. Pressing the
 * keyboard search action or Enter with non-empty text hides the keyboard, shows a loading state
 * and calls getSearchNumberType. That method hands the keyword to the adapter and asks the
 * controller for matches, with this activity as the callback. Pull-to-refresh repeats the same
 * query. onRefreshSuccess fills the adapter and shows the result frame, while onRefreshFailed
 * shows a no-content state; clearing the box hides the result frame.
 */
package com.lanmelor.activity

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
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.adapter.SubscribeMoreAdapter
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList
import com.lanmelor.model.attentionlist.PublicNumberType

class XSubscribeSearchActivity : BaseBackActivity(), OnRefreshLoadMoreListener, IGetSpecialNumberTypeCallback<PublicNumberList>,
    IGetSubscribeNumberTypeCallback {

    override fun getLayoutResID(): Int {
        return R.layout.activity_subscribe_search
    }

    /**
     * Created in onCreate; getSearchNumberType dereferences it with !!, so that method must not
     * run before onCreate.
     */
    var lanmeLorDetailController: LanmeLorDetailController? = null
    private var searchAdapter: SubscribeMoreAdapter<PublicNumber>? = null
    private var editTextWithDelSearch: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingView = findViewById(R.id.mLoadingView)
        lanmeLorDetailController = LanmeLorDetailController()
        findViewById<XSmartRefreshLayout>(R.id.search_XSmartRefreshLayout).setOnRefreshListener(this)
        findViewById<XSmartRefreshLayout>(R.id.search_XSmartRefreshLayout).setOnLoadMoreListener(this)
        // Load-more is switched off right after its listener is attached, so the empty onLoadMore
        // is not reached unless it is enabled again.
        findViewById<XSmartRefreshLayout>(R.id.search_XSmartRefreshLayout).setEnableLoadMore(false)
        searchAdapter = SubscribeMoreAdapter<PublicNumber>(this, false)
        findViewById<RecyclerView>(R.id.search_recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.search_recyclerView).adapter = searchAdapter
        editTextWithDelSearch = findViewById(R.id.searchText)
        editTextWithDelSearch!!.addTextChangedListener(object : TextWatcher {
            // Reads the field's current text rather than s. Clearing the box only hides the result
            // frame; the adapter keeps its old data until the next success callback.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //搜索框清空时隐藏搜索结果
                if (editTextWithDelSearch!!.text.isEmpty()) {
                    findViewById<FrameLayout>(R.id.linear_search_result).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        editTextWithDelSearch!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // With an empty box the code falls through to return false, so the action is not
                // consumed and the editor handles it normally.
                if (!TextUtils.isEmpty(editTextWithDelSearch!!.text)) {
                    var imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // The loading state is closed in onRefreshSuccess and replaced by the
                    // no-content state in onRefreshFailed.
                    showStateView("loading", false)
                    getSearchNumberType()
                    return@OnEditorActionListener true
                }
            }
            false
        })
        findViewById<TextView>(R.id.cancel).setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    /**
     * Reads the box at call time, so a pull-to-refresh searches for whatever is typed now, even an
     * empty string, since onRefresh does no emptiness check.
     */
    private fun getSearchNumberType() {
        if (null != searchAdapter) {
            searchAdapter!!.setkeyWord(editTextWithDelSearch!!.text.toString())
        }
        lanmeLorDetailController!!.getSearchNumberTypeWithNikename(
            editTextWithDelSearch!!.text.toString(),
            this
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getSearchNumberType()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    /**
     * A null numberList, data or meta is passed to setData as null and shows no state view. Only a
     * non-null empty list shows "noContent". For example, meta = [] gives an empty adapter plus
     * the no-content view.
     */
    override fun onRefreshSuccess(numberList: PublicNumberList?, tagObj: Any?) {
        closeStateView()
        findViewById<FrameLayout>(R.id.linear_search_result).visibility = View.VISIBLE
        findViewById<XSmartRefreshLayout>(R.id.search_XSmartRefreshLayout).finishRefresh()
        val list = numberList?.data?.meta
        if (searchAdapter != null) {
            searchAdapter?.setData(list)
        }
        searchAdapter?.notifyDataSetChanged()
        if (list != null && list.isEmpty()) {
            showStateView("noContent", false)
        }
    }

    /**
     * The adapter is not cleared, so earlier results stay in the adapter under the no-content
     * view.
     */
    override fun onRefreshFailed(tagObj: Any?) {
        findViewById<XSmartRefreshLayout>(R.id.search_XSmartRefreshLayout).finishRefresh()
        findViewById<FrameLayout>(R.id.linear_search_result).visibility = View.VISIBLE
        showStateView("noContent", false)
    }

    override fun onLoadMoreSuccess(numberList: PublicNumberList?, tagObj: Any?) {

    }

    override fun onLoadMoreFailed(tagObj: Any?) {

    }

    override fun updateNumberType(numberType: PublicNumberType?) {

    }

    override fun updateNumberTypeError() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is created in onCreate, so this check only matters if the activity is
        // destroyed before that point.
        if (null != searchAdapter) {
            searchAdapter!!.destroy()
        }
    }
}
