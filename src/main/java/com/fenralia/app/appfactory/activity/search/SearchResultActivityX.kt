/*
 * Hosts one SearchResultFragment for a keyword passed in by the caller, optionally scoped by the
 * "navID" and "isTag" extras, and lets the user search again from the top search box. onCreate
 * reads the extras, chooses between a title bar (when "NavName" is given) and a cancel button, and
 * initTab commits the fragment into frameLayout. A new keyboard search does not rebuild the
 * fragment: updateKeyword hides the keyboard and hands the text to the same instance. Cancel, back
 * and title-bar back all return RESULT_OK; the delete icon returns 300.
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

import androidx.fragment.app.FragmentTransaction

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.SearchResultFragment
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import kotlinx.android.synthetic.main.activity_search_resultx.*

class SearchResultActivityX : BaseBackActivity(), View.OnClickListener {
    val mainColor: Int? = DefaultBgUtil.getTintColor(this)
    private var keyWord: String? = null
    private var navId: String? = null
    private var isTag: Boolean = false
    // Kept so later searches reach the fragment created in initTab; it is null until initTab runs.
    var searchResultFragment: SearchResultFragment? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_search_resultx
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyWord = intent.getStringExtra("keyWord")
        val navName = intent.getStringExtra("NavName")
        navId = intent.getStringExtra("navID")
        isTag = intent.getBooleanExtra("isTag", false)

        if (keyWord != null) {
            findViewById<EditText>(R.id.searchText).setText(keyWord)
        }
        // With a nav name the screen shows the title bar and hides cancel; with a null or empty
        // one it shows only the search bar with cancel.
        if (!TextUtils.isEmpty(navName)) {
            mTitileBar.visibility = View.VISIBLE
            cancelTv.visibility = View.GONE
            setTitle(navName)
            mTop_back.setImageResource(R.drawable.video_back)
        } else {
            mTitileBar.visibility = View.GONE
            cancelTv.visibility = View.VISIBLE
        }
        addListener()
        initTab()
        cancelTv.setOnClickListener(this)
    }

    private fun addListener() {
        // The text watcher is added further down, so this setText does not trigger it.
        searchText.setText(keyWord)
        //回车键点击事件
        searchText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
            ) {
                // Empty input falls through to false; non-empty input is forwarded, and returning
                // true marks the action as handled.
                if (!TextUtils.isEmpty(searchText.text)) {
                    updateKeyword(searchText.text.toString())
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        iv_del.setOnClickListener {
            setResult(300)
            finish()
        }
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (searchText.text.isEmpty()) {
                    iv_del.visibility = View.GONE
                } else {
                    iv_del.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun updateKeyword(keyword: String) {
        //隐藏键盘
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            this.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        // Does nothing if initTab has not created the fragment yet.
        searchResultFragment?.updateKeyword(keyword)
    }


    private fun initTab() {
        // The initial keyword, nav id and tag flag go into the fragment constructor; later
        // keywords reach it only through updateKeyword.
        searchResultFragment = SearchResultFragment(keyWord, navId, isTag)
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameLayout, searchResultFragment!!)
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing this transaction if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
        // Unlike the politics screen, a null tint leaves the cancel text colour as the layout sets
        // it; white gives black text, any other colour white.
        mainColor?.let {
            if (it == 0xffffffff.toInt()) {
                cancelTv.setTextColor(Color.BLACK)
            } else {
                cancelTv.setTextColor(Color.WHITE)
            }
        }

    }
    override fun renderTitleBarIconColor() {
        super.renderTitleBarIconColor()
        if(TextUtils.isEmpty(DefaultBgUtil.getTintColor(this).toString())) {
        }
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancelTv -> {
                setResult(RESULT_OK)
                finish()
            }

        }
    }

    // Both backHandle and onBackPressed end with RESULT_OK, the same result as the cancel button.
    override fun backHandle() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }
}
