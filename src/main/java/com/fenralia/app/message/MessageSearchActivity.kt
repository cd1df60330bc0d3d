/*
 * Message-centre search screen: the user types a keyword into a filtered edit box and submits it
 * with the IME search action or Enter. The keyword is saved to history, the keyboard closes, the
 * history section is swapped for a two-tab result pager, and both result fragments get the
 * keyword. Stored history is listed in reversed order, and a delete mode (switched on by clearIcon
 * and off by btn_finish) makes taps on entries remove them instead of searching. The deleteIcon
 * flag is shared by the click handlers, the item tap handler and every history refresh, which pass
 * it to the adapter.
 */
package com.fenralia.app.message

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.message.adapter.HistoryAdapter
import com.fenralia.app.message.fragment.CoverageFragment
import com.fenralia.app.message.fragment.MyMessageFragment
import com.fenralia.app.message.tool.clearSearchHistory
import com.fenralia.app.message.tool.deleteCertainSeachData
import com.fenralia.app.message.tool.getSearchHistory
import com.fenralia.app.message.tool.saveSeachData
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.SearchHistoryItem
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.nortanix.PagerAdapter
import kotlinx.android.synthetic.main.activity_message_search.*
import java.util.Collections
import java.util.regex.Pattern

/**
 * 消息中心搜索
 */
class MessageSearchActivity : BaseBackActivity(), View.OnClickListener {


    /**
     * The same instances are placed in the pager by initTab and called directly by search, so
     * keywords reach the fragments the pager shows.
     */
    var coverageFragment: CoverageFragment = CoverageFragment()
    var myMsgFragment: MyMessageFragment = MyMessageFragment()

    /**
     * True while history is in delete mode; the item tap handler reads it to choose between
     * deleting and searching.
     */
    var deleteIcon = false

    val historyData = "MsgHistoryData"
    /**
     * Created on first access, which is the setAdapter call in initHistory.
     */
    val adapter by lazy { HistoryAdapter() }

    override fun getStatusBarColor(): Int = Color.WHITE


    override fun getLayoutResID(): Int = R.layout.activity_message_search


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEditText()
        initTab()
        initHistory()
        setClick()
    }

    private fun setEditText() {

        searchText.setEditTextInhibitInputSpeChat()
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Emptying the box switches back to history and reloads it, so keywords saved by
            // earlier searches appear.
            override fun afterTextChanged(s: Editable?) {
                if (searchText.text.isEmpty()) {
                    updateHistoryData()
                    showHistoryOrResult(true)
                    iv_del.visibility = View.GONE
                } else {
                    iv_del.visibility = View.VISIBLE
                }
            }
        })

        searchText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Any editor action first leaves delete mode if the finish button shows it is
                // active.
                if (btn_finish.visibility == View.VISIBLE) {
                    hideDeleteVIew()
                }
                // Accepts the IME search action or a hardware Enter key-down; anything else falls
                // through to return false so default handling continues.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) && searchText != null) {
                    if (TextUtils.isEmpty(searchText.text.toString()) && TextUtils.isEmpty(searchText.hint)) {
                        ToastUtil.show(this@MessageSearchActivity, "请输入关键字")
                        return false
                    }
                    // Typed text wins over the hint; the hint is searched only when the box is
                    // empty.
                    if (!TextUtils.isEmpty(searchText.text.toString())) {
                        search(searchText.text.toString())
                        return true
                    } else if (!TextUtils.isEmpty(searchText.hint.toString())) {//当edittext内容为空时hint不为空 则将hint当作搜索内容进行搜索
                        if (searchText.text.toString() == "请输入关键字") {
                            ToastUtil.show(this@MessageSearchActivity, "请输入关键字")
                            return false
                        } else {
                            search(searchText.hint.toString())
                            return true
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Saves first, then resets to the first tab (the message tab, per initTab's order) before both
     * fragments reload with the keyword.
     */
    private fun search(keyword: String) {
        saveSeachData(keyword)
        hideKeyBroad()
        slidingTabLayout.currentTab = 0
        showHistoryOrResult(false)
        coverageFragment.updateList(keyword)
        myMsgFragment.updateList(keyword)
    }


    private fun initHistory() {

        historyList.setAdapter(adapter)
        updateHistoryData()

        adapter.setOnItemClickListener(object : HistoryAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Taps that NoDoubleClickUtils reports as repeated are ignored.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return
                }
                val item = view.tag as SearchHistoryItem
                searchText.setText(item.data)
                if (deleteIcon) {
                    // Size is read before deleteData, so a value of 1 means the last entry is
                    // being removed and the section is hidden.
                    if (adapter.data.size == 1) {
                        hideHistoryLayout(true)
                    }
                    deleteCertainSeachData(item.data)
                    adapter.deleteData(position)
                } else {
                    // The stored entry is removed before search calls saveSeachData with the same
                    // keyword.
                    deleteCertainSeachData(item.data)
                    search(item.data)
                }
            }
        })
    }

    /**
     * A null or empty history hides the section; otherwise the list is reversed in place before it
     * reaches the adapter, together with the current delete flag.
     */
    private fun updateHistoryData() {
        var list = getSearchHistory()
        if (list != null && !list.isEmpty()) {
            hideHistoryLayout(false)
            Collections.reverse(list)
            adapter.setDeleteFlag(deleteIcon)
            adapter.setNewData(list)
        } else {
            hideHistoryLayout(true)
        }
    }


    /**
     * Titles and fragments are added in the same order, so title 0 labels myMsgFragment and title
     * 1 labels coverageFragment.
     */
    fun initTab() {
        val list: MutableList<Fragment> = ArrayList()
        val titles = arrayListOf("留言", "报道")
        list.add(myMsgFragment)
        list.add(coverageFragment)
        contentViewPager.adapter = PagerAdapter(list, titles, supportFragmentManager)
        // With two pages, a limit of 2 keeps both fragments alive rather than recreating them when
        // swiping.
        contentViewPager.offscreenPageLimit = 2
        slidingTabLayout.setViewPager(contentViewPager)
        // Tab 0 starts selected, so its title starts at the larger size.
        slidingTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                //切换tab的时候改变字体大小
                for ((index) in titles.withIndex()) {
                    if (index == position) {

                        slidingTabLayout.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
                    } else {

                        slidingTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }

        })
    }


    /**
     * History section and result layout are always shown opposite to each other.
     */
    private fun showHistoryOrResult(isHistory: Boolean) {
        if (isHistory) {
            hideHistoryLayout(false)
            searchResultLayout.visibility = View.GONE
        } else {
            hideHistoryLayout(true)
            searchResultLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves delete mode and redraws items without delete markers; if no history remains, the
     * section is hidden instead of restoring the buttons.
     */
    private fun hideDeleteVIew() {
        if (adapter.data != null && adapter.data.size > 0) {
            clearIcon.visibility = View.VISIBLE
            clear_all.visibility = View.GONE
            btn_finish.visibility = View.GONE
            deleteIcon = false
            adapter.setDeleteFlag(deleteIcon)
            adapter.notifyDataChanged()
        } else {
            hideHistoryLayout(true)
        }
    }

    private fun hideHistoryLayout(isHide: Boolean) {
        if (isHide) {
            tab_search_history.visibility = View.GONE
            historyList.visibility = View.GONE
        } else {
            tab_search_history.visibility = View.VISIBLE
            historyList.visibility = View.VISIBLE
        }
    }

    /**
     * 设置点击事件
     */
    private fun setClick() {
        iv_del.setOnClickListener(this)
        cancel.setOnClickListener(this)
        clear_all.setOnClickListener(this)
        btn_finish.setOnClickListener(this)
        clearIcon.setOnClickListener(this)
    }

    /**
     * Views are matched by identity against the bound widgets.
     */
    override fun onClick(v: View) {
        if (v === iv_del) {
            onBackPressed()
        } else if (v === cancel) {
            hideKeyBroad()
            finish()
        } else if (v === clear_all) {
            // Wipes stored history and hides the whole history section.
            clearSearchHistory()
            hideHistoryLayout(true)
        } else if (v === btn_finish) {
            hideDeleteVIew()
        } else if (v === clearIcon) {
            // Enters delete mode: the clear icon is swapped for the clear-all and finish buttons,
            // and items are redrawn with the flag set.
            clearIcon.visibility = View.GONE
            clear_all.visibility = View.VISIBLE
            btn_finish.visibility = View.VISIBLE
            deleteIcon = true
            adapter.setDeleteFlag(deleteIcon)
            adapter.notifyDataChanged()
        }
    }

    /**
     * From results, clearing the text lets the text watcher return to history; from history, the
     * screen closes.
     */
    override fun onBackPressed() {
        if (searchResultLayout.visibility == View.VISIBLE) {
            searchText.setText("")
        } else {
            finish()
        }
    }


    /**
     * The keyboard is hidden only when a decor view exists and is attached to a window, which a
     * non-null token shows.
     */
    override fun hideKeyBroad() {
        val v: View? = window.peekDecorView()

        if (null != v && null != v.windowToken) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }


    /**
     * 设置editText不可以输入特殊符号
     */
    private fun EditTextWithDel.setEditTextInhibitInputSpeChat() {
        // Rejects the whole inserted chunk if it contains any listed character: returning "" drops
        // the input, while null keeps it unchanged. For example, pasting "a#b" inserts nothing.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            val speChat = "[`~!@#$%^&*()|{}\\[\\]<>/~#%&*|{}【】]"
            val pattern = Pattern.compile(speChat)
            val matcher = pattern.matcher(source.toString())
            if (matcher.find()) return@InputFilter ""

            null
        }
        // setFilters replaces any filters already on the view with this single one.
        setFilters(arrayOf(filter))
    }


}
